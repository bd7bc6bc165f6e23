/*
 * Downloads an image on an AsyncTask background thread, adds it to the device's media store, and
 * reports a StorePictureTaskOutcome to a Callback on the UI thread. doInBackground first opens the
 * URL once and stores its response headers in the static ResponseHeaderUtil.headers. The
 * Content-Type from those headers picks the file extension. The URL is then opened again and the
 * body is streamed into a temporary file in the app's files directory. That second response must
 * declare an image type, external storage must be mounted, and MediaStore must accept the file;
 * once the file is written, each return path deletes it.
 */
package com.zendelia.visx.sdk.mraid;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.zendelia.visx.sdk.connection.ResponseHeaderUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Task which saves a picture from an URL on the local device.
*/
public class StorePictureTask extends AsyncTask<URL, Void, StorePictureTaskOutcome> {

    public final Context context;
    public final Callback callback;

    public StorePictureTask(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public StorePictureTaskOutcome doInBackground(URL... urls) {

        // Exactly one non-null URL is required; anything else returns ERROR_INVALID_ARGUMENT
        // without network access.
        if (urls.length != 1 || urls[0] == null) {
            return StorePictureTaskOutcome.ERROR_INVALID_ARGUMENT;
        }

        URL imageUrl = urls[0];
        String extension, fileName;
        String urls1 = imageUrl.toString();
        try {

            URL url = new URL(urls1);
            URLConnection connection1 = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // Stored in a static field, so the header map is shared with other code that reads
            // ResponseHeaderUtil.
            ResponseHeaderUtil.headers = connection1.getHeaderFields();

            for (Map.Entry<String,List<String>> entry : ResponseHeaderUtil.headers.entrySet()) {

                String key="Key : " + entry.getKey() + ", Value : " + entry.getValue();
            }

            String server = connection1.getHeaderField("Server");
            if (server != null) {
                String server1 = "Server - " + server;

            }
        } catch(Exception e) {
            // If the header request fails, the exception is printed and the download below still
            // runs.
            e.printStackTrace();
        }
        // The random suffix runs from 0 to 999: a Math.random() of 0.4567 gives 456, so the base
        // name ends in _456.
        String imageName = "visx_sdk_mraid_tmpfile_"+ (int)(Math.random()*1000);
        String imFilePath = this.context.getApplicationContext().getFilesDir().getAbsolutePath();
        imFilePath = imFilePath.concat("/");
        imFilePath = imFilePath.concat(imageName);
        String extension1;
        extension1 = ".";
        String contentTypeString = "";
        for (int i = 0; i < ResponseHeaderUtil.headers.size(); i++) {

            if (ResponseHeaderUtil.headers.get("Content-Type") != null && ResponseHeaderUtil.headers.get("Content-Type").get(0) != null) {
                contentTypeString = ResponseHeaderUtil.headers.get("Content-Type").get(0);
            }

         }

        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // For a Content-Type of image/png, MimeTypeMap yields png, so the file name ends in
        // _456.png.
        extension = extension1 + mimeTypeMap.getExtensionFromMimeType(contentTypeString);
        fileName = imFilePath.concat(extension);

        // Download the image into a temporary file
        try {
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(imageUrl.openConnection());
            connection.setRequestProperty("Content-Type", "image/*");
            connection.setRequestProperty("Accept", "image/*");
            connection.connect();
            String downloadType = connection.getContentType();
            // Checks the second response's own type: an image/jpeg answer passes, while text/html
            // returns ERROR_NOT_AN_IMAGE before any file is written.
            if (downloadType == null || !downloadType.trim().toLowerCase(Locale.ROOT).startsWith("image/")) {
                return StorePictureTaskOutcome.ERROR_NOT_AN_IMAGE;
            }
            try (InputStream input = new BufferedInputStream(connection.getInputStream());
                 OutputStream output = new FileOutputStream(fileName)) {
                // Copies the body in 1024-byte chunks until read returns -1; the
                // try-with-resources closes both streams even when an IOException occurs.
                byte[] data = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            }
        } catch (IOException e) {
            // Connection, read and write failures all map to this one outcome.
            return StorePictureTaskOutcome.ERROR_CONNECTION;
        }

        // Insert the image into the media store

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Storage is not mounted, so the temp file is removed before ERROR_NO_SD_CARD is
            // reported.
            new File(fileName).delete();
            return StorePictureTaskOutcome.ERROR_NO_SD_CARD;
        }
        try {
            // insertImage returns null when the store rejects the file, which counts as
            // ERROR_SAVING like most of the caught exceptions; only an OutOfMemoryError maps to
            // ERROR_IMAGE_TOO_BIG.
            if (MediaStore.Images.Media.insertImage(this.context.getContentResolver(), fileName, "", "") == null) {
                new File(fileName).delete();
                return StorePictureTaskOutcome.ERROR_SAVING;
            }
        } catch (FileNotFoundException e) {
            new File(fileName).delete();
            return StorePictureTaskOutcome.ERROR_SAVING;
        } catch (NullPointerException  e) {
            new File(fileName).delete();
            return StorePictureTaskOutcome.ERROR_SAVING;
        } catch (OutOfMemoryError e) {
            new File(fileName).delete();
            return StorePictureTaskOutcome.ERROR_IMAGE_TOO_BIG;
        } catch (IllegalArgumentException e) {
            new File(fileName).delete();
            return StorePictureTaskOutcome.ERROR_SAVING;
        }
        // The temp file is removed on success too, after the insert has read it.
        new File(fileName).delete();
        return StorePictureTaskOutcome.SUCCESS;

    }

    @Override
    public void onPostExecute(StorePictureTaskOutcome outcome) {
        super.onPostExecute(outcome);
        // AsyncTask calls this on the UI thread, so the callback may touch views.
        this.callback.onOutcome(outcome);
    }

    /**
     * Implemented by StorePictureHandler, which forwards the outcome to the ad view.
     */
    public interface Callback {

        void onOutcome(StorePictureTaskOutcome outcome);

    }

}
