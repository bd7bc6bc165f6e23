/*
 * Runs OkHttp requests through the Firebase Performance wrapper and turns each outcome into an
 * ApiResponse holding the success flag, status code, message and body text. fetchString builds a
 * plain GET and hands it to executeRequest. executeRequest logs every non-2xx status or caught
 * Throwable through ApiErrorLogger and returns the partly filled result instead of throwing, so a
 * failure shows up to callers only as a null body.
 */
package elleria.library.api.V1;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import elleria.library.api.ApiErrorLogger;

public class ApiClient<T> {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    private static final MediaType FORM_MEDIA_TYPE = MediaType.get("application/x-www-form-urlencoded");
    protected final OkHttpClient httpClient;
    protected final Gson gson;

    public ApiClient(OkHttpClient httpClient, Gson gson) {
        this.httpClient = httpClient;
        this.gson = gson;
    }

    /**
     * Fields are filled in the order the response is read, so a Throwable raised by the call
     * itself is logged with the default code -1.
     */
    private ApiClient<T>.ApiResponse executeRequest(Context context, Request request) {
        ApiClient<T>.ApiResponse result = new ApiResponse();

        try {
            Response response = FirebasePerfOkHttpClient.execute(this.httpClient.newCall(request));

            result.successful = response.isSuccessful();
            result.code = response.code();

            // The body text is read only for 2xx codes; a 404, for example, leaves body null while
            // code and message are still set.
            if (result.successful) {
                result.body = response.body().string();
            }
            result.message = response.message();
            result.hasBody = response.body() != null;
            if (result.hasBody) {
                response.close();
            }

            if (!result.successful) {
                ApiErrorLogger.logError(context, result.code, result.message, request.url().toString(), null);
            }

        } catch (Throwable th) {
            ApiErrorLogger.logError(context, result.code, th.getMessage(), request.url().toString(), th);
        }
        return result;
    }

    /**
     * Returns null for any non-2xx status or failed call, so callers must null-check the result.
     */
    public String fetchString(Context context, String url) {
        Request request = new Request.Builder().url(url).get().build();
        return executeRequest(context, request).body;
    }

    public class ApiResponse {

        public boolean successful = false, hasBody = false;
        public int code = -1;
        public String body = null, message = null;
    }
}
