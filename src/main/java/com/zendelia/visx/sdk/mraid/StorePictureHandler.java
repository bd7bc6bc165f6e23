/*
 * Runs the MRAID storePicture flow for one image, and the constructor starts it at once by
 * validating the URL and the feature flag. If both checks pass, a yes/no dialog is shown. A yes
 * starts a StorePictureTask with this object as its callback, and onOutcome turns the task's
 * result into fireSuccess or fireError on the ad view. A no, a cancel, an empty or malformed URL,
 * or a disabled feature each end in fireError with the storePicture action.
 */
package com.zendelia.visx.sdk.mraid;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.adview.VisxAdView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * Handles the 'storePicture' command of MRAID.
 * If the native feature is enabled, shows an alert dialog
 * which asks the user for permission to store a picture. This dialog
 * automatically appears when the handler is instantiated.
 */
public final class StorePictureHandler implements StorePictureTask.Callback {

    public final VisxAdManager adManager;
    public final String imageUrl;
    public final Map<String, Boolean> nativeFeatures;
    public final VisxAdView adView;
    /**
     * Not final, because showSaveDialog replaces null values with defaults; an empty string is
     * kept as it is.
     */
    public String dialogMessage;
    public String positiveLabel;
    public String negativeLabel;

    public StorePictureHandler(
            VisxAdManager adManager,
            String imageUrl,
            String dialogMessage,
            String positiveLabel,
            String negativeLabel,
            Map<String, Boolean> nativeFeatures,
            VisxAdView adView
    ) {
        this.adManager = adManager;
        this.imageUrl = imageUrl;
        this.dialogMessage = dialogMessage;
        this.positiveLabel = positiveLabel;
        this.negativeLabel = negativeLabel;
        this.nativeFeatures = nativeFeatures;
        this.adView = adView;
        this.showSaveDialog();
    }

    private void onPositiveClick(URL url, DialogInterface dialog, int which) {
        // The download runs off the UI thread, and its result comes back through onOutcome.
        new StorePictureTask(this.adManager.getContext(), this).execute(url);
    }

    /**
     * User does not permit storing the picture.
     */
    private void onNegativeClick(DialogInterface dialog, int which) {
        this.adView.fireError("User does not permit storing this picture.", "storePicture");
    }

    /**
     * User does not permit storing the picture by back button / outside tap.
     */
    private void onCancel(DialogInterface dialog) {
        this.adView.fireError("User does not permit storing this picture.", "storePicture");
    }

    public void showSaveDialog() {
        // A null or empty URL returns without a dialog and fires an error to the ad.
        if (this.imageUrl == null || this.imageUrl.length() <= 0) {
            this.adView.fireError("Image URL is empty.", "storePicture");
            return;
        }
        // The map must hold an entry for this feature, since its Boolean value is unboxed here.
        if (this.nativeFeatures.get(NativeFeature.STORE_PICTURE.featureName)) {
            URL url;
            try {
                // Parsed before the dialog, so a malformed URL is reported without asking the
                // user; the parsed URL is captured by the positive button's listener.
                url = new URL(this.imageUrl);
            } catch (MalformedURLException ex) {
                this.adView.fireError("Image URL is malformed.", "storePicture");
                return;
            }
            if (this.dialogMessage == null) {
                this.dialogMessage = "Do you want to save this picture to your device?";
            }
            if (this.positiveLabel == null) {
                this.positiveLabel = "yes";
            }
            if (this.negativeLabel == null) {
                this.negativeLabel = "no";
            }
            AlertDialog dialog = new AlertDialog.Builder(this
                    .adManager.getContext()).create();
            dialog.setMessage(dialogMessage);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, this.positiveLabel, (dialogInt, whichInt) -> onPositiveClick(url, dialogInt, whichInt));
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.negativeLabel, (dialogInt, whichInt) -> onNegativeClick(dialogInt, whichInt));
            // A back button press or an outside tap reports the same error as the negative button.
            dialog.setOnCancelListener(this::onCancel);
            dialog.show();
        } else {
            this.adView.fireError("Storing pictures is not supported.", "storePicture");
        }
    }

    @Override
    public void onOutcome(StorePictureTaskOutcome outcome) {
        // SUCCESS carries no message, so only failures pass a message on.
        if (outcome == StorePictureTaskOutcome.SUCCESS) {
            this.adView.fireSuccess("storePicture");
        } else {
            this.adView.fireError(outcome.message, "storePicture");
        }
    }

}
