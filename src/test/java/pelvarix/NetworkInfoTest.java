/*
 * Robolectric tests for NetworkInfo, LocationInfo and PermissionHelper, using shadowed telephony,
 * connectivity, location and Wi-Fi services. The first test fills those shadows in and reads the
 * values back. The Wi-Fi tests point the static WifiDetectionTask.reportUrl at a new AdServer,
 * which each test starts and closes itself because this class does not extend AdServerTestBase.
 * They then feed scan results either through a real broadcast or straight to scanReceiver, and
 * check which reports reach the server.
 */
package pelvarix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkInfoTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readsCellOperatorNetworkAndLocation() {
        // Only fine location is granted; under that grant getLocationLevel is expected to give 2.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // The operator "46692" is split after three characters: the prefix is "466" and the suffix
        // is "92".
        shadowOf(telephony).setSimOperator("46692");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // A registered LTE cell with ci 4321 and tac 765 is what getCellId and getLac report.
        shadowOf(telephony).setAllCellInfo(List.of(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(4321).setTac(765).build()).build()));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The active network has a Wi-Fi transport, so getNetworkTypeName gives "wifi" while
        // getNetworkType still gives the telephony type, LTE.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        NetworkInfo network = new NetworkInfo(app);
        assertEquals("466", network.getOperatorPrefix("_vpon_operator_sim"));
        assertEquals("92", network.getOperatorSuffix("_vpon_operator_sim"));
        assertEquals("", network.getPrefix("466"));
        assertEquals(4321, network.getCellId());
        assertEquals(765, network.getLac());
        assertTrue(network.isSimReady());
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, network.getNetworkType());
        assertEquals("wifi", network.getNetworkTypeName());
        assertEquals("", network.getDeviceId());

        LocationManager locations = app.getSystemService(LocationManager.class);
        Location old = new Location(LocationManager.NETWORK_PROVIDER);
        old.setTime(1000);
        Location newest = new Location(LocationManager.GPS_PROVIDER);
        newest.setTime(2000);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, old);
        // The two fixes have times 1000 and 2000, so getLocation must return the one with the
        // later time, the GPS fix, not simply the first provider's fix.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, newest);
        assertEquals(newest, new LocationInfo(app).getLocation());
        assertEquals(2, new PermissionHelper(app).getLocationLevel());
    }

    ScanResult wifi(String bssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = "net" + bssid;
        result.BSSID = bssid;
        result.level = level;
        return result;
    }

    void scanResults(int first) {
        List<ScanResult> results = new ArrayList<>();
        // Adds six entries b<first> to b<first+5> with level -90+i; for first=0 that is b0 at -90
        // up to b5 at -85.
        for (int i = first; i < first + 6; i++) results.add(wifi("b" + i, -90 + i));
        // A seventh entry with empty SSID and BSSID and the strongest level, -30; the first report
        // holds only six entries, so it is left out.
        results.add(wifi("", -30));
        results.get(results.size() - 1).SSID = "";
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(results);
    }

    void scan(NetworkInfo network, int first) {
        scanResults(first);
        // Calls the receiver directly, skipping registration and the broadcast, so each scan is
        // handled at once on the test thread.
        network.scanReceiver.onReceive(app, new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    @Test
    public void startWifiScanRegistersItsReceiverAndReports() throws Exception {
        AdServer ads = AdServer.start();
        WifiDetectionTask.reportUrl = ads.url("/wifi");
        scanResults(0);
        new NetworkInfo(app).startWifiScan();
        // The broadcast reaches the receiver registered by startWifiScan only after the main
        // looper is idled.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(getMainLooper()).idle();
        BannerAdTest.await(() -> ads.hits.size() == 1);
        ads.close();
        assertTrue(ads.hits.get(0).startsWith("/wifi?wifi="));
        // After handling one result the receiver is unregistered again.
        assertFalse(NetworkInfo.receiverRegistered);
    }

    @Test
    public void reportsWifiScanOnlyWhenSurroundingsChange() throws Exception {
        AdServer ads = AdServer.start();
        WifiDetectionTask.reportUrl = ads.url("/wifi");
        NetworkInfo network = new NetworkInfo(app);
        scan(network, 0);
        BannerAdTest.await(() -> ads.hits.size() == 1);
        // Repeating the same six networks adds no report; the scan starting at b10 changes the
        // surroundings and gives the second report.
        scan(network, 0);
        scan(network, 10);
        BannerAdTest.await(() -> ads.hits.size() == 2);
        ads.close();
        JSONArray first = new JSONArray(URLDecoder.decode(ads.hits.get(0).substring("/wifi?wifi=".length()), StandardCharsets.UTF_8));
        assertEquals(6, first.length());
        // The strongest kept entry, b5 at -85, comes first, so entries are ordered by signal
        // strength.
        assertEquals("b5", first.getJSONObject(0).getString("wifi_bssid"));
        // The second report lists b10 to b15 only and holds nothing carried over from the first
        // scan.
        assertFalse(ads.hits.get(1).contains("b5"));
    }
}
