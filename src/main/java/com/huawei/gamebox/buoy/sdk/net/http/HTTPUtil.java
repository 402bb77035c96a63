/*
 * Sends HTTP requests with Apache HttpClient and returns the response body as bytes, decompressed
 * when the server marks it as gzip. doGet and doPostGZip build a fresh client for each call, while
 * doPostGZipPool borrows a pooled client for the app's package and can be cancelled through abort.
 * The POST variants gzip the string body in the given charset before sending it. Both timeouts are
 * static, so every constructor call resets them for all later requests from any caller, the static
 * methods included. Every path sends its response through parseHttpResponse.
 */
package com.huawei.gamebox.buoy.sdk.net.http;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.core.common.ByteArrayBuffer;
import com.huawei.gamebox.buoy.sdk.net.http.pool.DataHttpConnectionManager;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class HTTPUtil
{
    private static final String TAG = HTTPUtil.class.getSimpleName();
    
    /**
     * Milliseconds allowed to set up a connection. Each request method reads it at call time, so a
     * change affects requests started after it.
     */
    public static int connTimeout = 18000;
    /**
     * Milliseconds a socket read may block while waiting for data.
     */
    public static int soTimeout = 10000;
    /**
     * Set only by doPostGZipPool to its current post, so abort() cancels that request; it stays
     * null until then.
     */
    private HttpRequestBase request;
    
    public HTTPUtil()
    {
        // Restores the defaults, undoing any values that an earlier two-argument construction
        // installed.
        HTTPUtil.connTimeout = 18000;
        HTTPUtil.soTimeout = 10000;
    }
    
    public HTTPUtil(int connTimeout, int soTimeout)
    {
        // Writes the static fields, so the values apply to every user of HTTPUtil, not just to
        // this instance.
        HTTPUtil.connTimeout = connTimeout;
        HTTPUtil.soTimeout = soTimeout;
    }

    /**
     * Returns the response body, or null on any failure; the failure is logged and not rethrown.
     */
    public static byte[] doGet(String url)
    {
        byte[] contents = null;
        try
        {
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams
                    .setConnectionTimeout(httpParameters, connTimeout);
            HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);
            HttpClient client = new DefaultHttpClient(httpParameters);

            HttpGet get = new HttpGet(url);
            get.addHeader("Content-Type", "text/json");
            get.addHeader("User-Agent", "Android/1.0");
            HttpResponse response = client.execute(get);
            contents = parseHttpResponse(response);
            // Each call owns its client, so shutting down its connection manager here closes the
            // connection this call opened.
            client.getConnectionManager().shutdown();

        }
        catch (Exception e)
        {
            DebugConfig.e(TAG, "doPost error, url:" + url);
        }
        return contents;
    }

    
    /**
     * Does nothing before the first doPostGZipPool call or once the request is already aborted;
     * any error from abort is ignored.
     */
    public final void abort(){
        try{
            if(request != null){
                if(!request.isAborted()){
                    request.abort();
                }
            }
        }catch(Exception e){
        }
    }
    
    
    /**
     * gzip方式进行压缩并发送，压缩后的内容再解压
     *
     * @param url
     *            字符串类型的URL路径
     * @param body
     *            要发送的请求，字符串类型
     * @param charset
     *            与服务器约定的接收字符串内容的编码
     * @return 字节数组
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static byte[] doPostGZip(String url, String body,
                                    String charset) throws ClientProtocolException, IOException {
        // Unlike doGet, errors from encoding the body or from executing the request reach the
        // caller; a null return means only that the response body could not be read.
        byte[] contents = null;
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams
                .setConnectionTimeout(httpParameters, connTimeout);
        HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpPost post = new HttpPost(url);
        byte[] sendContents = GZIPUtil
                .gzipData(body.getBytes(charset));
        ByteArrayEntity sendEntity = new ByteArrayEntity(sendContents);
        post.setEntity(sendEntity);
        // These headers tell the server the body is gzip bytes, which matches what gzipData
        // produced above.
        post.addHeader("Content-Type", "application/x-gzip");
        post.addHeader("Content-Encoding", "gzip");
        post.addHeader("User-Agent", "Android/1.0");
        HttpResponse response = client.execute(post);
        contents = parseHttpResponse(response);
        client.getConnectionManager().shutdown();
        return contents;
    }

    /**
     * Only a Content-Encoding of exactly gzip or z is decompressed; any other value, or none, is
     * read raw. Returns null when the response has no entity or its body cannot be read whole.
     */
    private static byte[] parseHttpResponse(HttpResponse response) {
        BufferedInputStream inputStream = null;
        byte[] contents = null;
        HttpEntity responseEntity = response.getEntity();
        if (responseEntity != null) {
            ByteArrayBuffer buffer = new ByteArrayBuffer();
            try {
                String encoding = null;
                Header h = responseEntity.getContentEncoding();
                if (h != null) {
                    encoding = h.getValue();
                }
                if (!"gzip".equals(encoding) && !"z".equals(encoding)) {
                    inputStream = new BufferedInputStream(
                            responseEntity.getContent());
                } else {
                    inputStream = new BufferedInputStream(
                            new GZIPInputStream(responseEntity.getContent()));
                }

                int n = 0;
                // The body is copied in 1024-byte chunks into a buffer that grows as needed.
                byte[] data = new byte[1024];
                while ((n = inputStream.read(data)) != -1) {
                    buffer.append(data, n);
                }
                contents = buffer.toByteArray();
            } catch (Exception e) {
                DebugConfig.e(TAG, "parseHttpResponse error!");
            } finally {
                try {
                    if (null != inputStream) {
                        // Closing the content stream lets the client release the connection it
                        // read from.
                        inputStream.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        return contents;

    }

    /**
     * A GET gets the JSON content type, a POST gets the gzip content type and encoding, and any
     * other request gets only the User-Agent; the POST headers hold only if the caller gzips the
     * body.
     */
    protected static void addHeaders(HttpRequest request) {
        if (request instanceof HttpGet) {
            request.addHeader("Content-Type", "text/json");
        } else if (request instanceof HttpPost) {
            request.addHeader("Content-Type", "application/x-gzip");
            request.addHeader("Content-Encoding", "gzip");
        }
        request.addHeader("User-Agent", "Android/1.0");
    }
    
    /**
     * gzip方式进行压缩并发送，压缩后的内容再解压。使用连接池
     * 
     * @param url
     *            字符串类型的URL路径
     * @param body
     *            要发送的请求，字符串类型
     * @param charset
     *            与服务器约定的接收字符串内容的编码
     * @return 字节数组
     * @throws ClientProtocolException
     * @throws IOException
     */
    public final byte[] doPostGZipPool(String url, String body,
            String charset, Context context)
            throws ClientProtocolException, IOException
    {
        byte[] contents = null;
        HttpPost post = null;
        
        try
        {

            // The pooled client is fetched by package name, so the settings below change that
            // shared client for every request that uses it.
            DefaultHttpClient httpClient = (DefaultHttpClient) DataHttpConnectionManager.getInstance(context).getHttpClient(context.getPackageName());
            post = new HttpPost(url);
            addHeaders(post);
            // Stored before execute so that abort() can cancel this request while it is in flight.
            request = post;

            HttpParams httpParams = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, connTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, soTimeout);

            // Sets the User-Agent a second time through the client parameters, on top of the
            // header added by addHeaders.
            HttpProtocolParams.setUserAgent(httpParams, "Android/1.0");

            // Retries up to the pool's retry count, and the true flag allows a retry even when the
            // request body was already sent.
            HttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(DataHttpConnectionManager.REQUEST_RETRY_TIMES, true);
            httpClient.setHttpRequestRetryHandler(retryHandler);

            byte[] sendContents = GZIPUtil.gzipData(body
                    .getBytes(charset));
            ByteArrayEntity sendEntity = new ByteArrayEntity(sendContents);
            post.setEntity(sendEntity);

            HttpResponse response = httpClient.execute(post);
            contents = parseHttpResponse(response);

        }
        finally
        {
            // Aborting in finally ends the request after both success and failure; on success the
            // body has already been copied into contents.
            try
            {
                if (post != null)
                {
                    if (!post.isAborted())
                    {
                        post.abort();
                    }
                }
            }
            catch (Exception ex)
            {
                // nothing to do
            }
        }
        return contents;
    }

}
