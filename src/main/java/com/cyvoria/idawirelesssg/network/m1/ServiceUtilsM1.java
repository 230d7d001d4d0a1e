/*
 * Builds the Retrofit client for WebServiceM1, which exchanges XML, and keeps it in a static field
 * so later calls reuse it.
 */
package com.cyvoria.idawirelesssg.network.m1;

import com.cyvoria.idawirelesssg.constants.ServiceConstants;
import com.cyvoria.idawirelesssg.network.OkHttp;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.Strategy;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class ServiceUtilsM1 {
    private static WebServiceM1 serviceM1;

    /**
     * The first call builds the service; afterwards the same instance is returned and the base URL
     * is not read again.
     */
    public static WebServiceM1 getInstance() {
        if(serviceM1 == null)
            serviceM1 = createService(WebServiceM1.class, ServiceConstants.server("https://operator-one.example/wssg_essa/"));
        return serviceM1;
    }

    public static  <S> S createService(Class<S> serviceClass, String baseUrl)
    {
        Strategy strategy = new AnnotationStrategy();
        Serializer serializer = new Persister(strategy);
        // Answers are parsed by Simple XML through the annotation-driven Persister, requests run
        // on the shared OkHttp client, and RxJava adapters are registered alongside plain Call
        // returns.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttp.getInstance())
                .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
