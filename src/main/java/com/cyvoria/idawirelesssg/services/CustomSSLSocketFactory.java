package com.cyvoria.idawirelesssg.services;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The Apache client's https socket factory over a given SSLContext, so that the context's key
 * and trust managers decide the TLS handshake.
 */
public class CustomSSLSocketFactory extends SSLSocketFactory {

    public CustomSSLSocketFactory(SSLContext sslContext) {
        super(sslContext);
    }
}
