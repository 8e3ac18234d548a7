/*
 * Adapts Volley requests to Apache HttpClient: the constructor and performRequest lazily build one
 * static client that all instances share, createHttpRequest turns each Volley request into an
 * HttpGet, HttpPost, HttpPut or HttpDelete with the merged headers, and that client runs it. The
 * client from getHttpClient registers https on port 443 with a TLS socket factory and plain http
 * on port 80, with 30-second connect and read timeouts over a thread-safe connection manager. If
 * the TLS factory cannot be built, the library's default SSL factory is used instead. POST
 * requests tagged "true" also carry a bearer token read from the local database.
 */
package ly.warp.sdk.io.volley.toolbox;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import ly.warp.sdk.Warply;
import ly.warp.sdk.db.WarplyDBHelper;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import ly.warp.sdk.utils.constants.WarpConstants;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * An HttpStack that performs request over an {@link HttpClient}.
 */
public class HttpClientStack implements HttpStack {
    /**
     * Milliseconds allowed to establish a connection (30000 ms = 30 s), applied in
     * createClientConnectionManager.
     */
    private final int CONNECTION_TIMEOUT = 30000;
    /**
     * Milliseconds a read may wait for data once connected, set as the socket timeout.
     */
    private final int SOCKET_TIMEOUT = 30000;
    private static final String SCHEME_NAME_HTTPS = "https";
    private static final int SCHEME_PORT_HTTPS = 443;
    private static final String SCHEME_NAME_HTTP = "http";
    private static final int SCHEME_PORT_HTTP = 80;

    /**
     * Static, so every HttpClientStack instance shares one client and its connection pool; it is
     * built lazily on first use.
     */
    private static HttpClient mClient;

    /**
     * Creates a new HttpClientStack, building the shared HttpClient if needed.
     */
    public HttpClientStack() {
        if (mClient == null) {
            mClient = getHttpClient();
        }
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Same lazy check as in the constructor, so execute below always has a built client.
        if (mClient == null) {
            mClient = getHttpClient();
        }
        // Runs the request on the calling thread and returns the raw response; network
        // IOExceptions propagate to Volley.
        return mClient.execute(createHttpRequest(request, additionalHeaders));
    }

    /**
     * Creates the appropriate subclass of HttpUriRequest for passed in request.
     */
    private HttpUriRequest createHttpRequest(Request<?> request,
                                             Map<String, String> additionalHeaders) throws AuthFailureError {
        // Gather headers.
        List<Header> headers = new ArrayList<>();
        // The request's own headers go in first, then additionalHeaders; both are appended, so a
        // key present in both is sent twice rather than replaced.
        Map<String, String> basicHeaders = request.getHeaders();
        if (basicHeaders != null) {
            for(Map.Entry<String, String> header : basicHeaders.entrySet()) {
                headers.add(new BasicHeader(header.getKey(), header.getValue()));
            }
        }

        if (additionalHeaders != null) {
            for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
                headers.add(new BasicHeader(header.getKey(), header.getValue()));
            }
        }

        // Only GET, POST, PUT and DELETE are mapped; any other Volley method reaches the default
        // branch and throws.
        switch (request.getMethod()) {
            case Request.Method.GET:
                HttpGet httpGet = new HttpGet(request.getUrl());
                if (headers.size() > 0) {
                    httpGet.setHeaders(headers.toArray(new Header[headers.size()]) );
                }
                return httpGet;
            case Request.Method.POST:
                HttpPost httpPost = new HttpPost(request.getUrl());
                // Content-Type is sent as a plain header here and again on the entity below.
                headers.add(new BasicHeader("Content-Type", request.getBodyContentType()));
                // Only a tag equal to the string "true" adds an Authorization header; a null tag
                // or any other value sends none.
                if(request.getTag() != null) {
                    if (request.getTag().equals("true")) {
                        headers.add(new BasicHeader("Authorization", "Bearer " + WarplyDBHelper.getInstance(Warply.getWarplyContext()).getAuthValue("access_token")));
                    }
                }
                // Unlike GET and DELETE there is no size check, since the Content-Type header just
                // added keeps the list non-empty.
                httpPost.setHeaders(headers.toArray(new Header[headers.size()]));
                // A null body leaves the POST without an entity.
                byte[] body = request.getBody();
                if (body != null) {
                    ByteArrayEntity entity = new ByteArrayEntity(body);
                    entity.setContentType(new BasicHeader("Content-Type",
                            request.getBodyContentType()));
                    httpPost.setEntity(entity);
                }

                return httpPost;
            case Request.Method.PUT:
                HttpPut httpPut = new HttpPut(request.getUrl());
                headers.add(new BasicHeader("Content-Type", request.getBodyContentType()));
                httpPut.setHeaders(headers.toArray(new Header[headers.size()]));
                // Reuses the body variable declared in the POST case, since all switch cases share
                // one scope.
                body = request.getBody();
                if (body != null) {
                    ByteArrayEntity entity = new ByteArrayEntity(body);
                    entity.setContentType(new BasicHeader("Content-Type",
                            request.getBodyContentType()));
                    httpPut.setEntity(entity);
                }
                return httpPut;
            case Request.Method.DELETE:
                HttpDelete httpDelete = new HttpDelete(request.getUrl());
                if (headers.size() > 0) {
                    httpDelete.setHeaders(headers.toArray(new Header[headers.size()]));
                }
                return httpDelete;
            default:
                throw new IllegalStateException("Unknown request method.");
        }
    }
    /**
     * Returns a new client on each call; only the first one is kept in mClient.
     */
    public HttpClient getHttpClient() {
        return new DefaultHttpClient()
        {
            // DefaultHttpClient calls this to create its connection manager, so the schemes and
            // timeouts are set up here.
            protected ClientConnectionManager createClientConnectionManager()
            {
                SchemeRegistry registry = new SchemeRegistry();
                SocketFactory sslSocketFactory = getHttpsSocketFactory();
                registry.register(new Scheme(SCHEME_NAME_HTTPS, sslSocketFactory, SCHEME_PORT_HTTPS));
                registry.register(new Scheme(SCHEME_NAME_HTTP, PlainSocketFactory.getSocketFactory(), SCHEME_PORT_HTTP));
                // The timeouts are written into the client's own params, which are also passed to
                // the connection manager.
                HttpParams params = getParams();
                HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
                HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
                return new ThreadSafeClientConnManager(params, registry);
            }

            // Builds the TLS factory; if its constructor throws, the catch falls back to the
            // library default so the https scheme is still registered.
            protected SocketFactory getHttpsSocketFactory() {
                SSLSocketFactory sf = null;
                try {
                    sf = new TLSSocketFactory();
                    // This verifier is what createSocket in TLSSocketFactory uses to check the
                    // host name.
                    sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                } catch (Exception e) {
                    // The stack trace is printed only when WarpConstants.DEBUG is set; the
                    // fallback happens either way.
                    if (WarpConstants.DEBUG) {
                        e.printStackTrace();
                    }
                    sf = SSLSocketFactory.getSocketFactory();
                }
                return sf;
            }
        };
    }

    private class TLSSocketFactory extends SSLSocketFactory {
        /**
         * This initializer runs after super() and before the constructor body, and a
         * NoSuchAlgorithmException from it surfaces through the constructor's throws clause.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TLSSocketFactory() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            // The parent is built with a null trust store, and this class creates its sockets from
            // sslContext.
            super((KeyStore) null);

            // Use the platform's default key and trust managers.
            sslContext.init(null, null, null);
        }

        /**
         * The layered form wraps an already connected socket in TLS for the given host and port,
         * and checks the host name against the certificate, as the parent does.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // Wraps the existing socket in TLS from sslContext and checks the host name before
            // returning it; a failed check throws and no socket is returned.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the same TLS context; it is connected later by
            // the caller.
            return sslContext.getSocketFactory().createSocket();
        }

    }
}
