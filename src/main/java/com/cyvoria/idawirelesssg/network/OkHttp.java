package com.cyvoria.idawirelesssg.network;

import com.cyvoria.idawirelesssg.Build;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * One OkHttpClient shared by every Retrofit service, so they share its connection pool.
 */
public class OkHttp {
    private static OkHttpClient client;

    public static OkHttpClient getInstance() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            Interceptor interceptor = Build.getNetworkInterceptor();
            if (interceptor != null)
                builder.addNetworkInterceptor(interceptor);
            client = builder.build();
        }
        return client;
    }
}
