/*
 * Sends HTTP requests with the Apache HttpClient and returns the response body as a stream. Every
 * public post, get and attachment method ends up in sendRequest(url, ...), which builds the
 * request object; the private sendRequest(request, ssl) then runs the subclass hooks, builds a
 * fresh client through getHttpClient, executes the request and checks the status. The connection
 * timeout and the cookie store are static, so all instances share them, while the authenticator
 * belongs to each instance. Cookies carry from one call to the next because each call stores its
 * client's cookie store and the next client is given it.
 */
package cn.ixronex.android.rpc;

import cn.ixronex.android.lang.RequestTimeoutException;
import cn.ixronex.android.lang.SystemException;
import cn.ixronex.android.log.LogUtils;
import cn.ixronex.android.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DefaultRemoteServiceCall implements RemoteServiceCall {
    private static final String TAG = DefaultRemoteServiceCall.class.getName();
    public static final String UTF_8 = "UTF-8";
    /**
     * Milliseconds, so the default is 60000 ms; being static, a change made through any instance
     * applies to every client built afterwards.
     */
    private static int connectionTimeout = 60 * 1000;
    /**
     * Replaced after every executed request and handed to each new client, so a session cookie set
     * by one call is sent on later calls from any instance.
     */
    public static CookieStore cookieStore = null;
    private Authenticator authenticator;

    /**
     * The value is in milliseconds and only affects clients built after this call, because
     * getHttpClient reads it each time.
     */
    public void setConnectionTimeout(int timeout){
        DefaultRemoteServiceCall.connectionTimeout = timeout;
    }

    public void setAuthenticator(Authenticator authenticator){
        this.authenticator = authenticator;
    }

    @Override
    public InputStream post(String url, Map<String, String> param) {
        return sendRequest(url, param, HttpMethod.POST, false);
    }

    @Override
    public InputStream postOverSSL(String url, Map<String, String> param) {
        return sendRequest(url, param, HttpMethod.POST, true);
    }

    @Override
    public InputStream postWithAttachment(String url,
                                          Map<String, Attachment> attachments) {
        // A null form map means only the attachments are sent as parts.
        return postWithAttachment(url, null, attachments);
    }

    @Override
    public InputStream postWithAttachment(String url,
                                          Map<String, String> formParam, Map<String, Attachment> attachments) {
        return postWithAttachment(url, formParam, attachments, false);
    }

    @Override
    public InputStream postWithAttachmentOverSSL(String url,
                                                 Map<String, Attachment> attachments) {
        return postWithAttachmentOverSSL(url, null, attachments);
    }

    @Override
    public InputStream postWithAttachmentOverSSL(String url,
                                                 Map<String, String> formParam, Map<String, Attachment> attachments) {
        return postWithAttachment(url, formParam, attachments, true);
    }

    /**
     * Only 200 and 300 are accepted; a 201 or 204, for example, goes to the error branch and ends
     * in a RemoteServerException.
     */
    protected boolean isValidResponse(int responseStatus) {
        return responseStatus == 200 || responseStatus == 300;
    }

    private InputStream postWithAttachment(String url, Map<String, String> formParam, Map<String, Attachment> attachments, boolean ssl) {
        InputStream stream;
        // With no attachments the call becomes a plain form post through post(url, formParam).
        if(attachments == null){
            stream = post(url, formParam);
        }else{
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            try {
                // Form fields go in first, each as a UTF-8 text part under its own key.
                if (formParam != null && formParam.size() > 0) {
                    for (String key : formParam.keySet()) {
                        entity.addPart(key, new StringBody(formParam
                                .get(key), Charset.forName(UTF_8)));
                    }
                }

                // A File always becomes a part; an InputStream or byte[] becomes one only when a
                // filename is set, and the MIME type is passed too when present. Any other data
                // type, or a stream or array without a filename, leaves body null and the part is
                // left out.
                for (String key : attachments.keySet()) {
                    Attachment attach = attachments.get(key);
                    Object attachData = attach.getData();
                    ContentBody body = null;
                    if (attachData instanceof File) {
                        body = new FileBody((File) attachData);
                    } else if (attachData instanceof InputStream) {
                        if (StringUtils.isNotEmpty(attach.getMineType())
                                && StringUtils.isNotEmpty(attach.getFilename())) {
                            body = new InputStreamBody((InputStream) attachData, attach
                                    .getMineType(), attach.getFilename());
                        } else if (StringUtils.isNotEmpty(attach.getFilename())) {
                            body = new InputStreamBody((InputStream) attachData, attach
                                    .getFilename());
                        }
                    } else if (attachData instanceof byte[]) {
                        if (StringUtils.isNotEmpty(attach.getMineType())
                                && StringUtils.isNotEmpty(attach.getFilename())) {
                            body = new ByteArrayBody((byte[]) attachData, attach.getMineType(), attach.getFilename());
                        } else if (StringUtils.isNotEmpty(attach.getFilename())) {
                            body = new ByteArrayBody((byte[]) attachData, attach.getFilename());
                        }
                    }
                    if (body != null) {
                        entity.addPart(key, body);
                    }
                }
            } catch (Exception e) {
                // Failures while building the parts, including an unknown charset, reach the
                // caller as a SystemException.
                throw new SystemException(e);
            }

            HttpPost method = new HttpPost(url);
            method.setEntity(entity);
            stream = sendRequest(method, ssl);
        }

        return stream;
    }

    @Override
    public InputStream get(String url, Map<String, String> param) {
        return sendRequest(url, param, HttpMethod.GET, false);
    }

    @Override
    public InputStream getOverSSL(String url, Map<String, String> param) {
        return sendRequest(url, param, HttpMethod.GET, true);
    }

    /**
     * Subclass hook, called with the finished request before the client is built, so headers added
     * here are sent.
     */
    protected void presendingRequest(HttpUriRequest method) {
    }

    /**
     * Subclass hook, called right after execution and before the status check, so it also sees
     * error responses.
     */
    protected void responseReturned(HttpResponse response) {
    }

    @Override
    public InputStream sendRequest(String url, Map<String, String> param, HttpMethod method, boolean ssl) {
        return sendRequest(url, param, null, null, method, ssl);
    }

    @Override
    public InputStream sendRequest(String url, Map<String, String> requestParam, String contentType, String bodyContent, HttpMethod method, boolean ssl) {
        HttpUriRequest request = null;
        // POST sends the parameters as a UTF-8 form-encoded body; every other method appends them
        // to the URL as a query string instead.
        if (method == HttpMethod.POST) {
            HttpPost m = new HttpPost(url);
            request = m;
            if (requestParam != null) {
                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                for (String key : requestParam.keySet()) {
                    params.add(new BasicNameValuePair(key, requestParam.get(key)));
                }

                try {
                    m.setEntity(new UrlEncodedFormEntity(params, UTF_8));
                } catch (UnsupportedEncodingException e) {
                }
            }
        } else {
            try {
                if (requestParam != null && requestParam.size() > 0) {
                    url = StringUtils.buildQueryString(url, requestParam, true);
                }
            } catch (Exception e) {
                throw new SystemException(e);
            }

            if (method == HttpMethod.GET) {
                request = new HttpGet(url);
            } else if (method == HttpMethod.DELETE) {
                request = new HttpDelete(url);
            } else if (method == HttpMethod.PUT) {
                request = new HttpPut(url);
            } else if (method == HttpMethod.HEADER) {
                request = new HttpHead(url);
            }
        }

        // Only POST and PUT requests can carry a body; for a POST with both parameters and
        // bodyContent, this call replaces the form entity, so only the string body is sent.
        if (StringUtils.isNotEmpty(bodyContent) && request instanceof HttpEntityEnclosingRequestBase) {
            try {
                StringEntity entity = new StringEntity(bodyContent, UTF_8);
                ((HttpEntityEnclosingRequestBase) request).setEntity(entity);
            } catch (java.nio.charset.UnsupportedCharsetException e) {
            }
        }

        // Set as a plain header, so it can describe a body that was set above.
        if (StringUtils.isNotEmpty(contentType)) {
            request.addHeader("Content-Type", contentType);
        }

        return sendRequest(request, ssl);
    }

    /**
     * The order matters: the hook runs before the client exists, the cookie store is saved right
     * after execution, and only then is the status checked.
     */
    private InputStream sendRequest(HttpUriRequest request, boolean ssl) {
        try {
            presendingRequest(request);

            DefaultHttpClient httpClient = getHttpClient(ssl, request);

            HttpResponse response = httpClient.execute(request);

            //record raw service response
            responseReturned(response);

            // Saved before the status check, so cookies from a rejected response are kept as well.
            cookieStore = httpClient.getCookieStore();
            int responseStatus = response.getStatusLine().getStatusCode();

            if (isValidResponse(responseStatus)) {
                HttpEntity entity = response.getEntity();
                // A HEAD answer carries no entity: the caller gets an empty stream.
                if (entity == null) {
                    return new ByteArrayInputStream(new byte[0]);
                }
                LogUtils.d(TAG, "Download content length: " + entity.getContentLength());
                return entity.getContent();
            } else {
                // Releases the client's connections before throwing, since no stream is handed
                // back for the caller to close.
                httpClient.getConnectionManager().shutdown();
                throw new RemoteServerException(responseStatus);
            }
        } catch (ConnectTimeoutException cte) {
            // A connect timeout becomes a RequestTimeoutException; a RemoteServerException is
            // rethrown as is so the catch-all below does not wrap it, and anything else becomes a
            // SystemException.
            throw new RequestTimeoutException(cte);
        } catch (RemoteServerException e) {
            throw e;
        } catch (Exception e) {
            throw new SystemException(e);
        }
    }

    /**
     * Builds a new client for every request, so the static timeout, the authenticator and the
     * shared cookie store are read at the moment of each call.
     */
    private DefaultHttpClient getHttpClient(boolean ssl, HttpUriRequest request) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        // The socket read timeout is fixed at 10000 ms, separate from the settable connection
        // timeout.
        HttpConnectionParams.setSoTimeout(params, 10000);

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, UTF_8);

        ClientConnectionManager ccm = null;
        // Without SSL the connection manager stays null and DefaultHttpClient creates its default
        // one.
        if (ssl) {
            try {
                // Default factory: verifies certificates against the system trust store and checks host names
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

                SchemeRegistry registry = new SchemeRegistry();
                // Both schemes are registered, so this client can still follow plain http URLs on
                // port 80 alongside https on 443.
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                registry.register(new Scheme("https", sf, 443));
                ccm = new ThreadSafeClientConnManager(params, registry);
            } catch (Exception e) {
                throw new SystemException(e);
            }
        }

        DefaultHttpClient client = new DefaultHttpClient(ccm, params);

        // Scoped to the request's own host, so a redirect to another host does not get them.
        if (authenticator != null) {
            // When the URL has no explicit port, getPort() returns -1, which AuthScope treats as
            // any port on that host.
            BasicCredentialsProvider credProvider = new BasicCredentialsProvider();
            credProvider.setCredentials(
                    new AuthScope(request.getURI().getHost(), request.getURI().getPort()), new UsernamePasswordCredentials(authenticator.username, authenticator.password));
            client.setCredentialsProvider(credProvider);
        }

        // When no request has completed yet the store is null and the client keeps its own empty
        // store.
        if (cookieStore != null) {
            client.setCookieStore(cookieStore);
        }
        return client;
    }
}
