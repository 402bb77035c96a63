/*
 * An Apache SSLSocketFactory built on the given trust store, adding nothing of its own.
 */
package com.huawei.gamebox.buoy.sdk.net.http.pool;

import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class CustomSSLSocketFactory extends SSLSocketFactory {
    public CustomSSLSocketFactory(KeyStore truststore) throws Exception {
        super(truststore);
    }
}
