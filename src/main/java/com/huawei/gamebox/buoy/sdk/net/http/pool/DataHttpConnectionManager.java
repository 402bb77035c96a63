/*
 * Builds one process-wide pooled Apache HTTP connection manager and hands out clients that share
 * it. The first getInstance call runs init, which reads the static limits and timeouts, applies a
 * proxy when the network reports one, registers http and https schemes and creates a thread-safe
 * connection pool. Because init runs once, the static setters only matter if called before that
 * first call. getHttpClient then wraps the shared pool and parameters in a new client with its own
 * keep-alive and retry rules.
 */
package com.huawei.gamebox.buoy.sdk.net.http.pool;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.gamebox.buoy.sdk.core.common.NetworkUtils;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class DataHttpConnectionManager {
    public static final int REQUEST_RETRY_TIMES = 3;
    private static ClientConnectionManager connectionManager;
    private static HttpParams httpParams;
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DataHttpConnectionManager instance;
    /**
     * Static defaults read only inside init; the timeouts below are in milliseconds.
     */
    private static int MAX_TOTAL_CONNECTIONS = 10;
    private static int WAIT_TIMEOUT = 6000;
    private static int MAX_ROUTE_CONNECTIONS = 5;
    private static int CONNECT_TIMEOUT = 3000;
    private static int READ_TIMEOUT = 6000;

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two racing
     * threads from both running init. The context is used only on the first call; later calls
     * ignore it.
     */
    public static DataHttpConnectionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DataHttpConnectionManager.class) {
                if (instance == null) {
                    instance = init(context);
                }
            }
        }
        return instance;
    }

    private static DataHttpConnectionManager init(Context context) {
        httpParams = new BasicHttpParams();
        ConnManagerParams.setMaxTotalConnections(httpParams, MAX_TOTAL_CONNECTIONS);
        // How long a request waits for a free pooled connection before giving up.
        ConnManagerParams.setTimeout(httpParams, WAIT_TIMEOUT);
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(MAX_ROUTE_CONNECTIONS);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);
        // Other routes get MAX_ROUTE_CONNECTIONS each, but plain http to localhost:80 may hold up
        // to 50, while the total limit set above still applies.
        connPerRoute.setMaxForRoute(new HttpRoute(new HttpHost("localhost", 80)), 50);
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);
        // The proxy goes in as the default for every route in this pool; if no proxy host is
        // returned, connections go direct.
        if (NetworkUtils.isProxy(context)) {
            HttpHost proxyHost = NetworkUtils.getProxyHost();
            if (proxyHost != null) {
                httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
            }
        }
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        CustomSSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // Pool shared by every client that getHttpClient creates.
        connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        return new DataHttpConnectionManager();
    }

    /**
     * Takes effect only if called before the first getInstance, since init reads the value once.
     */
    public static void setConnectTimeout(int connectTimeout) {
        CONNECT_TIMEOUT = connectTimeout;
    }

    public static void setMaxRouteConnections(int maxRouteConnections) {
        MAX_ROUTE_CONNECTIONS = maxRouteConnections;
    }

    public static void setMaxTotalConnection(int maxTotalConnection) {
        MAX_TOTAL_CONNECTIONS = maxTotalConnection;
    }

    public static void setReadTimeout(int readTimeout) {
        READ_TIMEOUT = readTimeout;
    }

    public static void setWaitTimeout(int waitTimeout) {
        WAIT_TIMEOUT = waitTimeout;
    }

    public ClientConnectionManager getClientConnectionManager() {
        return connectionManager;
    }

    /**
     * Each call returns a new client object, but all of them draw connections from the one shared
     * pool and use the same parameters.
     */
    public HttpClient getHttpClient(final String domainName) {
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient(connectionManager, httpParams);
        defaultHttpClient.setKeepAliveStrategy(new ConnectionKeepAliveStrategy() {
            public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
                HeaderElementIterator headerElementIterator = new BasicHeaderElementIterator(response.headerIterator("Keep-Alive"));
                while (headerElementIterator.hasNext()) {
                    HeaderElement nextElement = headerElementIterator.nextElement();
                    String name = nextElement.getName();
                    String value = nextElement.getValue();
                    // A header such as "Keep-Alive: timeout=5" yields 5 × 1000 = 5000 ms. An
                    // unparseable number falls through to the next header element.
                    if (value != null && "timeout".equalsIgnoreCase(name)) {
                        try {
                            return Long.parseLong(value) * 1000;
                        } catch (NumberFormatException e) {
                        }
                    }
                }
                // No usable timeout header: keep connections to the given domain alive longer
                HttpHost httpHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
                // Any other host, or any host when domainName is null or empty, gets 30000 ms. A
                // case-insensitive match with domainName gets 60000 ms.
                if (TextUtils.isEmpty(domainName) || !domainName.equalsIgnoreCase(httpHost.getHostName())) {
                    return 30000;
                }
                return 60000;
            }
        });
        // Retries a failed request up to three times, including requests already sent, so a
        // non-idempotent request can reach the server more than once.
        defaultHttpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(REQUEST_RETRY_TIMES, true));
        return defaultHttpClient;
    }
}
