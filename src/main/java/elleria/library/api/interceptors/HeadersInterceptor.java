/*
 * Computes an Accept-Language value and two app identifiers once at construction, from the default
 * locale and AppConfig, then applies them to each request passing through the OkHttp chain. Which
 * identifier is attached, and whether it goes in as a query parameter or a header, depends on
 * which fixed base address the request URL contains.
 */
package elleria.library.api.interceptors;

import android.content.Context;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import elleria.AppConfig;

/**
 * Adds the Accept-Language header, plus the context query parameter or the application id header
 * depending on the target API
 */
public class HeadersInterceptor implements Interceptor {

    private final String acceptLanguage, appId, contextId;

    public HeadersInterceptor(Context context) {

        String default1 = Locale.getDefault().getLanguage();
        String default2 = Locale.getDefault().getCountry();
        String languageCode = default1.concat("-").concat(default2);
        String language = default1.concat(";q=0.8");

        // For a default locale with language de and country AT this yields "de-AT, de;q=0.8",
        // which prefers the regional variant over the bare language.
        this.acceptLanguage = languageCode.concat(", ").concat(language);
        this.appId = AppConfig.getApplicationId(context);
        this.contextId = AppConfig.getContextId(context);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        String url = request.url().toString();
        HttpUrl.Builder modifiedUrl = request.url().newBuilder();

        if (url.contains("https://guide-service.example/v2/")) {
            if (contextId != null) {
                modifiedUrl.addQueryParameter("ctx", contextId);
            }
        } else if (url.contains("https://media-service.example/")) {
            requestBuilder.addHeader("X-Application-Id", appId);
        }

        requestBuilder.addHeader("Accept-Language", acceptLanguage);
        // The URL is always rebuilt, but it differs from the original only when the ctx parameter
        // was added above.
        requestBuilder.url(modifiedUrl.build());
        return chain.proceed(requestBuilder.build());
    }
}
