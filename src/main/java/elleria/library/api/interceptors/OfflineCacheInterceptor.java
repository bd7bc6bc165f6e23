/*
 * Checks connectivity on each request and, only when offline, rewrites GET requests so OkHttp
 * answers them from its response cache; online traffic and offline non-GET requests pass through
 * unchanged.
 */
package elleria.library.api.interceptors;

import android.content.Context;

import com.telsanex.kotlin.extensions.NetworkStatus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import tv.zenbetix.library.LibraryConfig;

/**
 * When the network is down, serves GET requests from the cache with a max stale
 */
public class OfflineCacheInterceptor implements Interceptor {

    private Context appContext;

    public OfflineCacheInterceptor(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        if (!NetworkStatus.INSTANCE.isConnected(appContext)) {
            LibraryConfig.isLogEnabled();
            request.url().toString();

            if ("GET".equals(request.method())) {
                // Maximum staleness in seconds: 60 * 60 * 24 = 86400.
                int maxStale = 60 * 60 * 24; // 1 day
                Request.Builder newRequest = request.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);

                return chain.proceed(newRequest.build());
            }
        }

        return chain.proceed(request);
    }
}
