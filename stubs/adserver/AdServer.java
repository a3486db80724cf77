// Stand-in for the ad SDK's servers (ad server, SSP, script hosts), served by mockwebserver on
// loopback. Ad requests (/sdk/ad?key=&format=) get a redirect whose Location and Pelvarix-* headers
// carry the ad, or an error status; /vast?key= answers VAST (inline, or wrapper layers); creatives,
// media, mraid.js and the measurement script are served; tracking, click and landing hits are
// recorded. routeHosts() also makes it this JVM's tunnelling proxy for the SDK's fixed hosts
// (sdk.example, ads.example, *.adserver.example) and trusts its certificate there.
package adserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class AdServer extends Dispatcher {
    /**
     * Unlike a full MRAID 3.0 script, this mraid object has no expand, resize, getMaxSize or
     * getScreenSize method. Its state moves only from loading to default on onDeviceReady, and to
     * expanded on noticeExpand. Most calls are passed straight to the native bridge object.
     */
    public static final String MRAID_JS = "(function(w){var n=w._vpon_android,l={},s='loading',env={},pt='inline';"
            + "function fire(e,a){(l[e]||[]).forEach(function(f){f.apply(null,a||[]);});}"
            + "w.mraid={PLACEMENT_TYPE:{INLINE:'inline',INTERSTITIAL:'interstitial'},env:env,"
            + "getVersion:function(){return '3.0';},getState:function(){return s;},getPlacementType:function(){return pt;},"
            + "addEventListener:function(e,f){(l[e]=l[e]||[]).push(f);},"
            + "removeEventListener:function(e,f){l[e]=(l[e]||[]).filter(function(g){return g!==f;});},"
            + "open:function(u){n.open(u);},close:function(){n.close();},click:function(){n.click();},"
            + "supports:function(f){return n.supports(f)==='1';},"
            + "getCurrentPosition:function(){return JSON.parse(n.getCurrentPosition());},"
            + "getLocation:function(){var x=n.getLocation();return x?JSON.parse(x):-1;},"
            + "storePicture:function(u){n.storePicture(u);},playVideo:function(u){n.playVideo(u);},"
            + "createCalendarEvent:function(p){n.createCalendarEvent(JSON.stringify(p));},"
            + "setInitialProperties:function(p){n.setInitialProperties(JSON.stringify(p));},"
            + "isViewable:function(){return env.exposure>0;}};"
            + "w._internal_android={noticeExpand:function(){s='expanded';fire('stateChange',[s]);},"
            + "onExposureChange:function(p,r){env.exposure=p;fire('exposureChange',[p,r]);},"
            + "setScreenSize:function(x,y){env.screenSize={width:x,height:y};},"
            + "setMraidEnvFromNative:function(e){w.MRAID_ENV=e;},"
            + "onDeviceReady:function(){s='default';fire('ready');},"
            + "onImpression:function(){fire('viewableChange',[true]);},"
            + "setLocation:function(x){env.location=x;},setPlacementType:function(t){pt=t;},"
            + "isVideoAd:function(v){env.video=v;}};})(window);";
    /**
     * Unlike a real measurement script, this one sends nothing. It defines omidBridge once per
     * window and only queues each published type and data in omidBridge.events.
     */
    public static final String OM_JS = "(function(w){if(w.omidBridge)return;var e=[];"
            + "w.omidBridge={events:e,publish:function(t,d){e.push({type:t,data:d||null});}};})(window);";
    public static final String[] VIDEO_EVENTS = {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete",
            "mute", "unmute", "pause", "resume", "rewind", "fullscreen", "exitFullscreen"};

    /** A 1x1 grey PNG: the image creative of splash ads (format "sp"), served for /media/ paths ending in .png. */
    public static final okio.ByteString PNG = okio.ByteString.decodeBase64(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    public final MockWebServer server = new MockWebServer();
    public MockWebServer tunnel;
    /** Every request's path and query, in arrival order. */
    public final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    /** Every request's Cookie header ("" when none), in arrival order. */
    public final List<String> cookies = Collections.synchronizedList(new ArrayList<>());
    /** License keys answered with an error: key to Pelvarix-Status-Code. */
    public final Map<String, String> statusByKey = new HashMap<>(Map.of("nofill", "-3"));
    /** License keys whose ads carry a measurement config. */
    public final Set<String> measuredKeys = new HashSet<>(Set.of("om"));
    public int refreshSeconds = 30;
    private ProxySelector previousProxy;
    private String previousTrustStore;

    public AdServer() {
        server.setDispatcher(this);
    }

    public static AdServer start() throws IOException {
        AdServer ads = new AdServer();
        ads.server.start(InetAddress.getLoopbackAddress(), 0);
        return ads;
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    /** Whether a hit's path and query starts with prefix. */
    public boolean hit(String prefix) {
        synchronized (hits) {
            for (String h : hits) if (h.startsWith(prefix)) return true;
        }
        return false;
    }

    /** Serves sdk.example, ads.example and *.adserver.example over TLS through a tunnelling proxy. */
    public void routeHosts() throws Exception {
        HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0).build();
        HeldCertificate cert = new HeldCertificate.Builder().signedBy(ca).addSubjectAlternativeName("sdk.example")
                .addSubjectAlternativeName("ads.example").addSubjectAlternativeName("*.adserver.example").build();
        tunnel = new MockWebServer();
        tunnel.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return AdServer.this.dispatch(request);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        tunnel.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert, ca.certificate()).build().sslSocketFactory(), true);
        tunnel.start(InetAddress.getLoopbackAddress(), 0);
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("standin", ca.certificate());
        File file = File.createTempFile("adserver", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "standin".toCharArray());
        }
        previousTrustStore = System.getProperty("javax.net.ssl.trustStore");
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), tunnel.getPort()));
        previousProxy = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                boolean ours = "sdk.example".equals(host) || "ads.example".equals(host)
                        || (host != null && host.endsWith(".adserver.example"));
                return List.of(ours ? proxy : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    public void close() throws IOException {
        server.shutdown();
        if (tunnel == null) return;
        tunnel.shutdown();
        ProxySelector.setDefault(previousProxy);
        if (previousTrustStore == null) System.clearProperty("javax.net.ssl.trustStore");
        else System.setProperty("javax.net.ssl.trustStore", previousTrustStore);
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        hits.add(url.encodedQuery() == null ? path : path + "?" + url.encodedQuery());
        String cookie = request.getHeader("Cookie");
        cookies.add(cookie == null ? "" : cookie);
        HttpUrl base = url.newBuilder().encodedPath("/").query(null).build();
        String key = url.queryParameter("key");
        if (path.equals("/sdk/ad")) return ad(base, key, url.queryParameter("format"));
        if (path.equals("/vast")) return vast(base, key, url.queryParameter("wrap"), "1".equals(url.queryParameter("json")));
        if (path.startsWith("/creative/")) {
            return new MockResponse().setHeader("Content-Type", "text/html")
                    .setBody("<html><head><script src=\"mraid.js\"></script></head><body>ad " + path + "</body></html>");
        }
        if (path.endsWith("mraid3.js")) return new MockResponse().setBody(MRAID_JS);
        if (path.startsWith("/om/")) return new MockResponse().setBody(OM_JS);
        if (path.startsWith("/media/") && path.endsWith(".png")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(PNG));
        }
        // Any other /media/ path, such as the VAST media file, gets the five bytes "media"
        // labelled video/mp4, not a playable video.
        if (path.startsWith("/media/")) return new MockResponse().setHeader("Content-Type", "video/mp4").setBody("media");
        if (path.startsWith("/track/") || path.startsWith("/land/") || path.startsWith("/wifi")) return new MockResponse();
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse ad(HttpUrl base, String key, String format) {
        if (key == null || key.isEmpty()) {
            return new MockResponse().setResponseCode(400).setHeader("Pelvarix-Status-Code", "-2")
                    .setHeader("Pelvarix-Status", "missing key");
        }
        if (statusByKey.containsKey(key)) {
            return new MockResponse().setHeader("Pelvarix-Status-Code", statusByKey.get(key)).setHeader("Pelvarix-Status", "no ad");
        }
        String id = UUID.randomUUID().toString();
        boolean measured = measuredKeys.contains(key);
        String om = "{\"t\":\"w\",\"v\":[{\"u\":[\"" + base.resolve("/om/verify.js") + "\"],\"k\":\"standin\",\"p\":\"ad=" + id + "\"}]}";
        HttpUrl.Builder location;
        if ("na".equals(format)) {
            location = base.resolve("/native/" + id).newBuilder()
                    .addQueryParameter("title", "Stand-in title").addQueryParameter("body", "Stand-in body")
                    .addQueryParameter("icon_url", base.resolve("/media/icon.png").toString())
                    .addQueryParameter("icon_w", "64").addQueryParameter("icon_h", "64")
                    .addQueryParameter("cover_url", base.resolve("/media/cover.png").toString())
                    .addQueryParameter("cover_w", "1200").addQueryParameter("cover_h", "627")
                    .addQueryParameter("social_c", "1k likes").addQueryParameter("action_name", "Install")
                    .addQueryParameter("r_s", "5").addQueryParameter("r_v", "4.5")
                    .addQueryParameter("lnk", base.resolve("/land/" + id).toString())
                    .addQueryParameter("thr_track", base.resolve("/track/thr/" + id).toString())
                    .addQueryParameter("tr0", base.resolve("/track/tr0/" + id).toString());
        } else if ("sp".equals(format)) {
            location = base.resolve("/media/splash-" + id + ".png").newBuilder();
        } else {
            location = base.resolve("/creative/" + id + ".html").newBuilder();
        }
        if (measured) location.addQueryParameter("om", om);
        String domain = base.host().endsWith(".adserver.example") ? "; Domain=.adserver.example" : "";
        return new MockResponse().setResponseCode(302)
                .setHeader("Location", location.build().toString())
                .setHeader("Pelvarix-Imp", base.resolve("/track/imp/" + id).toString())
                .setHeader("Pelvarix-Clk", base.resolve("/track/clk/" + id).toString())
                .setHeader("Pelvarix-Refresh-Time", String.valueOf(refreshSeconds))
                .setHeader("Set-Cookie", "Pelvarix-Guid=" + UUID.randomUUID() + "; Path=/" + domain);
    }

    /**
     * key "nofill" gets an empty VAST, "loop" endless wrappers; wrap=n puts n wrapper layers
     * before the inline ad; json=1 wraps the answer in the SSP's JSON envelope.
     */
    private MockResponse vast(HttpUrl base, String key, String wrap, boolean json) {
        String track = base.resolve("/track/vast/").toString();
        int layers = wrap == null ? 0 : Integer.parseInt(wrap);
        String body;
        if ("nofill".equals(key)) {
            body = "<VAST version=\"3.0\"/>";
        } else if ("loop".equals(key) || layers > 0) {
            String next = base.resolve("/vast").newBuilder().addQueryParameter("key", key)
                    .addQueryParameter("wrap", String.valueOf(layers - 1)).addQueryParameter("n", UUID.randomUUID().toString()).build().toString();
            body = "<VAST version=\"3.0\"><Ad id=\"w" + layers + "\"><Wrapper><AdSystem>StandIn</AdSystem>"
                    + "<VASTAdTagURI><![CDATA[" + next + "]]></VASTAdTagURI>"
                    + "<Impression><![CDATA[" + track + "wrapper-impression]]></Impression>"
                    + "<Error><![CDATA[" + track + "error?e=[ERRORCODE]]]></Error></Wrapper></Ad></VAST>";
        } else {
            StringBuilder events = new StringBuilder();
            for (String e : VIDEO_EVENTS) events.append("<Tracking event=\"").append(e).append("\"><![CDATA[").append(track).append(e).append("]]></Tracking>");
            String verification = measuredKeys.contains(key) ? "<AdVerifications><Verification vendor=\"standin\"><JavaScriptResource><![CDATA["
                    + base.resolve("/om/verify.js") + "]]></JavaScriptResource><VerificationParameters><![CDATA[ad=1]]></VerificationParameters>"
                    + "</Verification></AdVerifications>" : "";
            // The inline ad is always the same: a 10-second linear creative with one 640x360
            // progressive file, and one tracking URL for each VIDEO_EVENTS entry, twelve in all,
            // each under /track/vast/.
            body = "<VAST version=\"3.0\"><Ad id=\"1\"><InLine><AdSystem>StandIn</AdSystem><AdTitle>Stand-in video</AdTitle>"
                    + "<Impression><![CDATA[" + track + "impression]]></Impression>"
                    + "<Error><![CDATA[" + track + "error?e=[ERRORCODE]]]></Error>" + verification
                    + "<Creatives><Creative><Linear><Duration>00:00:10</Duration><TrackingEvents>" + events + "</TrackingEvents>"
                    + "<VideoClicks><ClickThrough><![CDATA[" + base.resolve("/land/video") + "]]></ClickThrough>"
                    + "<ClickTracking><![CDATA[" + track + "click]]></ClickTracking></VideoClicks>"
                    + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\"><![CDATA["
                    + base.resolve("/media/ad.mp4") + "]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        }
        if (json) {
            // The envelope is fixed: status is always ok, errorMessage is empty and there is
            // exactly one ad, even for the empty nofill VAST.
            body = "{\"status\":\"ok\",\"errorMessage\":\"\",\"ads\":[{\"content\":" + org.json.JSONObject.quote(body) + "}]}";
        }
        return new MockResponse().setBody(body);
    }
}
