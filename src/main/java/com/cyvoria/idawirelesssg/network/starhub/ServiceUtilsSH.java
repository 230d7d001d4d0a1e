/*
 * Lazily builds one Retrofit client for WebServiceStarHub, an interface separate from the other
 * operators' WebService. It is aimed at ENDPOINT_SH and uses the shared OkHttp client with Gson
 * and RxJava adapters.
 */
package com.cyvoria.idawirelesssg.network.starhub;

import com.cyvoria.idawirelesssg.constants.ServiceConstants;
import com.cyvoria.idawirelesssg.network.OkHttp;
import com.cyvoria.idawirelesssg.network.WebServiceStarHub;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceUtilsSH {
    /**
     * Typed as WebServiceStarHub, so only that interface's calls are reachable through it; null
     * until first use.
     */
    private static WebServiceStarHub serviceSH;

    /**
     * Built on the first call and reused afterwards; answers are read as JSON into BaseResult.
     */
    public static WebServiceStarHub getInstance() {
        if(serviceSH == null)
            serviceSH = new Retrofit.Builder()
                    .baseUrl(ServiceConstants.ENDPOINT_SH)
                    .client(OkHttp.getInstance())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(WebServiceStarHub.class);
        return serviceSH;
    }
}
