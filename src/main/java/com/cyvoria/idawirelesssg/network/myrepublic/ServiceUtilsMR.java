package com.cyvoria.idawirelesssg.network.myrepublic;

import com.cyvoria.idawirelesssg.constants.ServiceConstants;
import com.cyvoria.idawirelesssg.network.OkHttp;
import com.cyvoria.idawirelesssg.network.WebService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceUtilsMR {
    /**
     * Stays null until the first getInstance call; the Retrofit setup runs only then.
     */
    private static WebService serviceMR;

    /**
     * Built on the first call and reused afterwards; answers are read as JSON into BaseResult.
     */
    public static WebService getInstance() {
        if(serviceMR == null)
            serviceMR = new Retrofit.Builder()
                    .baseUrl(ServiceConstants.ENDPOINT_MR)
                    .client(OkHttp.getInstance())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(WebService.class);
        return serviceMR;
    }
}
