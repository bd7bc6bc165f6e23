package elleria.library.api.V1;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import unnamed.ApiErrorReporter;
import unnamed.RequestResult;
import unnamed.dch;
import unnamed.efi;
import unnamed.efm;
import unnamed.efq;
import unnamed.efs;
import unnamed.eft;
import unnamed.efu;
import unnamed.efx;

public final class Request<T> {

    final private static efi formMediaType = efi.b(
            "application/x-www-form-urlencoded");
    final private static efi jsonMediaType = efi.b("application/json; charset=utf-8");

    final protected efm client;
    final protected dch gson;

    /**
     * @param client network client
     * @param gson   json serializer/deserializer
     */
    public Request(efm client, dch gson) {
        this.client = client;
        this.gson = gson;
    }

    /**
     * Execute an HTTP request and return body.
     *
     * @param context for traces
     * @param url     resource
     * @return body as string
     */
    public final String fetchBody(Context context, String url) {

        // This is a GET with no body. It returns null when the response is unsuccessful or the
        // call throws, since body is only set on success.
        return execute(context, new eft().a(url).a("GET", (efu) null).a()).body;
    }

    /**
     * Execute an HTTP request.
     *
     * @param context for traces
     * @param request HTTP web request
     * @return digested HTTP response
     */
    private RequestResult execute(Context context, final efs request) {
        // The result is created before the call, so a failure still returns it with whatever
        // fields were set up to that point.
        RequestResult response = new RequestResult(this);
        try {
            final efx okResponse = FirebasePerfOkHttpClient.execute(efq.a(this.client, request, false));
            response.successful = okResponse.a();
            response.code = okResponse.c;
            if (response.successful) {
                // The body is read only on success, so failed responses keep a null body.
                response.body = okResponse.g.d();
            } else {
                okResponse.g.close();
            }
            response.message = okResponse.d;
            response.fromCache = okResponse.i != null;

            // Unsuccessful responses are reported here without an exception. Thrown errors are
            // reported in the catch instead.
            if (!response.successful) {
                ApiErrorReporter.report(context, response.code, response.message, request.a.toString(), null);
            }
        } catch (final Throwable ex) {
            ApiErrorReporter.report(context, response.code, ex.getMessage(), request.a.toString(), ex);
        }
        return response;
    }
}
