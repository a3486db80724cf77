// Stand-in for the app's server: appserver.example (testsession.php, and.php) and its lookup host
// ip.appserver.example, served by mockwebserver on loopback. start() makes it this JVM's tunnelling
// proxy for *.appserver.example only and trusts its certificate; other hosts are left alone.
package appserver;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.SecureRandom;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class AppServer extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    /** The address this server answers at, which the lookup host hands out. */
    public String address;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    public AppServer(String address) {
        this.address = address;
        server.setDispatcher(this);
    }

    public static AppServer start(String address) throws IOException {
        AppServer app = new AppServer(address);
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("appserver.example")
                .addSubjectAlternativeName("*.appserver.example")
                .build();
        app.server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build()
                .sslSocketFactory(), true);
        app.server.start(InetAddress.getLoopbackAddress(), 0);
        Proxy proxy = new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(InetAddress.getLoopbackAddress(), app.server.getPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                return List.of(host != null && host.endsWith("appserver.example") ? proxy : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate())
                .addPlatformTrustedCertificates()
                .build().sslSocketFactory());
        return app;
    }

    // Each connection starts with a CONNECT, after which TLS starts.
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        HttpUrl url = request.getRequestUrl();
        String host = request.getHeader("Host");
        if (host.equals("ip.appserver.example")) {
            return new MockResponse().setBody(address);
        }
        if (!host.equals(address)) {
            return new MockResponse().setResponseCode(404);
        }
        boolean session = sessions.contains(session(request.getHeader("Cookie")));
        switch (url.encodedPath()) {
            case "/habingo/testsession.php":
                if (session) {
                    return new MockResponse().setBody("okok");
                }
                String id = new BigInteger(64, random).toString(16);
                sessions.add(id);
                return new MockResponse().setBody("ok").addHeader("Set-Cookie", "session=" + id + "; Path=/");
            case "/habingo/and.php":
                String aid = url.queryParameter("aid");
                if (!session || aid == null || aid.isEmpty()) {
                    return new MockResponse().setResponseCode(403);
                }
                // Unlike a real home page, this is a fixed HTML page that only echoes aid and
                // widthpx, which prints as null when the query has no widthpx.
                return new MockResponse().setBody("<html><body><h1>Home</h1><p>device " + aid + ", "
                        + url.queryParameter("widthpx") + " px wide</p></body></html>");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static String session(String cookies) {
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("session")) {
                    return pair[1];
                }
            }
        }
        return "";
    }
}
