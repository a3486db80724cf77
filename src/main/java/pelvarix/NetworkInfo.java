/*
 * Gathers telephony, connectivity and nearby Wi-Fi data through Android system services looked up
 * once in the constructor, with one shared instance handed out by getInstance. Cell and operator
 * getters read the TelephonyManager directly and fall back to 0, -1 or an empty string when a
 * permission or the manager is missing. A Wi-Fi scan runs in two steps. startWifiScan checks
 * permissions and a 24-hour throttle, registers scanReceiver and starts the scan. The receiver
 * later sorts the results and compares them with the BSSIDs kept from the previous scan; for a
 * changed environment it stamps the time, unregisters itself and hands the list to
 * WifiDetectionTask.
 */
package pelvarix;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public final class NetworkInfo extends NetworkBase {
    /**
     * Network kind codes returned by getActiveNetworkType: wanType is 1, wifiType keeps the int
     * default of 0, and unknownType is -1; the labels are what getNetworkTypeName reports.
     */
    public static int wanType = 1;
    public static String wanLabel = "wan";
    public static int wifiType;
    public static String wifiLabel = "wifi";
    public static int unknownType = -1;
    /**
     * Created lazily by getInstance; the context of the first call is the one kept.
     */
    public static NetworkInfo instance;
    public TelephonyManager telephonyManager;
    public ConnectivityManager connectivityManager;
    public WifiManager wifiManager;
    /**
     * Handles every scan-results broadcast while registered. When a scan matches the previous
     * environment it returns without unregistering, so receiverRegistered stays true and
     * startWifiScan will not start another scan until this receiver is unregistered.
     */
    public BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            int wifiCount = scanResults.size();
            VponLog.verbose("VponNetwork-ScanWifi", "[wireless] scan finish Wifi Count:" + wifiCount);

            // Entries with an empty SSID are skipped. Each kept entry stores the SSID, the BSSID,
            // a 0 to 3 bar level from calculateSignalLevel with 4 levels, and the raw dBm level,
            // all as strings.
            List<HashMap<String, String>> regionalEnvWiFis = Collections.synchronizedList(new ArrayList<HashMap<String, String>>());
            for (int k = 0; k < wifiCount; k++) {
                HashMap<String, String> wifi = new HashMap<String, String>();
                if (scanResults.get(k).SSID.equals("")) {
                    continue;
                }
                wifi.put("wifi_ssid", scanResults.get(k).SSID);
                wifi.put("wifi_bssid", scanResults.get(k).BSSID);
                wifi.put("wifi_level", Integer.toString(WifiManager.calculateSignalLevel(scanResults.get(k).level, 4)));
                wifi.put("wifi_raw_level", Integer.toString(scanResults.get(k).level));
                regionalEnvWiFis.add(wifi);
            }
            Collections.sort(regionalEnvWiFis, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {
                    // strongest signal first
                    final String rawLevel = "wifi_raw_level";
                    // Negating the difference sorts by raw level from high to low. For example,
                    // -45 and -70 give -((-45)-(-70)) = -25, so the -45 network comes first; this
                    // order decides which BSSIDs fill the ten-entry comparison window.
                    return -(Integer.parseInt(o1.get(rawLevel)) - Integer.parseInt(o2.get(rawLevel)));
                }
            });
            // isNewWifiEnv also replaces the stored BSSIDs, so each scan is compared only with the
            // one before it.
            if (!isNewWifiEnv(regionalEnvWiFis)) {
                VponLog.verbose("VponNetwork-ScanWifi", "[wireless] isNewEnvWiFis(regionalEnvWiFis) return false.");
                return;
            }
            // The timestamp written here is the one startWifiScan reads for its 24-hour throttle,
            // so it only advances when the environment counts as new.
            SharedPreferences prefs = contextRef.get().getSharedPreferences(
                    "", Context.MODE_PRIVATE);
            prefs.edit().putLong("", System
                    .currentTimeMillis()).apply();
            // Unregistering before the task starts clears receiverRegistered, so the next
            // startWifiScan can register again.
            unregisterScan();
            WifiDetectionTask wifiDetectiontask = new WifiDetectionTask(contextRef.get(), regionalEnvWiFis);
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // queuing on the serial default executor.
            wifiDetectiontask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
    /**
     * Holds up to maxBssidCount BSSIDs from the latest processed scan, strongest first.
     */
    public List<String> prevWifiMacBuffer = Collections.synchronizedList(new ArrayList<String>());
    public IntentFilter scanFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    /**
     * isNewWifiEnv treats a scan as the same place when at least minMatchCount of its first
     * maxBssidCount BSSIDs were in the previous scan.
     */
    public static int minMatchCount = 5;
    public static int maxBssidCount = 10;
    /**
     * true : To cancel BroadcastReceiver use
     */
    public static boolean receiverRegistered = false;

    /**
     * Keeps the context weakly and looks up the three system services once. The Wi-Fi manager
     * comes from the application context, while telephony and connectivity come from the given
     * context.
     */
    public NetworkInfo(Context context) {
        contextRef = new WeakReference<>(context);
        permissionChecker = new PermissionHelper(contextRef.get());
        telephonyManager = (TelephonyManager) contextRef.get().getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) contextRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) contextRef.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static NetworkInfo getInstance(Context context) {
        if (instance == null)
            instance = new NetworkInfo(context);
        return instance;
    }

    @SuppressLint("MissingPermission")
    public int getCellId() {
        // Stays 0 without location permission or a manager, when the cell list is null, or when no
        // registered GSM, CDMA, WCDMA or LTE cell is listed. Otherwise it takes the id of the
        // first such registered cell, using the base station id for CDMA.
        int cid = 0;
        if (permissionChecker.hasLocationPermission() && telephonyManager != null) {
            List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
            if (cellInfoList != null) {
                for (CellInfo info : cellInfoList) {
                    if (info.isRegistered()) {
                        if (info instanceof CellInfoGsm) {
                            cid = ((CellInfoGsm) info).getCellIdentity().getCid();
                            break;
                        } else if (info instanceof CellInfoCdma) {
                            cid = ((CellInfoCdma) info).getCellIdentity().getBasestationId();
                            break;
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && info instanceof CellInfoWcdma) {
                            cid = ((CellInfoWcdma) info).getCellIdentity().getCid();
                            break;
                        } else if (info instanceof CellInfoLte) {
                            cid = ((CellInfoLte) info).getCellIdentity().getCi();
                            break;
                        }
                    }
                }
            }
        }
        return cid;
    }

    /**
     * MCC part of an operator code (MCC + MNC)
     *
     * @param operator operator code
     * @return the first three digits, or "" if the code is not longer than three
     */
    public final String getPrefix(String operator) {
        // For example, "46692" gives "466", while "466" gives "". operator must not be null.
        String pattern = "";
        if (operator.length() > 3) {
            pattern = operator.substring(0, 3);
        }
        return pattern;
    }

    /**
     * MNC part of an operator code (MCC + MNC)
     *
     * @param operator operator code
     * @return everything after the first three digits, or "" if the code is not longer than three
     */
    public final String getSuffix(String operator) {
        String pattern = "";
        // For example, "46692" gives "92"; with getPrefix this splits the code at index 3.
        if (operator.length() > 3) {
            pattern = operator.substring(3);
        }
        return pattern;
    }

    /**
     * Check NewWiFiEnv
     *
     * @param wifiBoundlessEnv List<HashMap<String, String>>
     * @return false if at least minMatchCount of the strongest BSSIDs were seen in the previous scan
     */
    public final boolean isNewWifiEnv(List<HashMap<String, String>> wifiBoundlessEnv) {
        boolean mark = true;
        int commonBSSID = 0;
        String currentWiFiBSSID = "";
        // With no earlier scan stored, the list is saved and counts as new.
        if (prevWifiMacBuffer.size() == 0) {
            saveBssids(wifiBoundlessEnv);
            return true;
        }

        int scanSetSize = maxBssidCount;
        int comparative = minMatchCount;

        // Only the first maxBssidCount entries are checked. For example, with 10 checked and 6
        // found in the buffer, commonBSSID is 6, which meets minMatchCount 5, so the method
        // returns false.
        for (int j = 0; j < scanSetSize
                && j < wifiBoundlessEnv.size(); j++) {
            currentWiFiBSSID = wifiBoundlessEnv.get(j).get(
                    "wifi_bssid");
            if (prevWifiMacBuffer.contains(currentWiFiBSSID)) {
                commonBSSID++;
            }
        }
        // The buffer is replaced after counting, so this call compares against the previous scan
        // and the next call compares against this one.
        saveBssids(wifiBoundlessEnv);
        VponLog.verbose("VponNetwork", "[wireless] mPrevWifiMacBuffer:"
                + prevWifiMacBuffer.toString());

        if (commonBSSID >= comparative) {
            mark = false;
        }
        return mark;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getDeviceId() {
        String deviceId = "";
        // With the static enabled flag at its default of true, this returns at once; the
        // identifiers below are read only after enabled is set to false.
        if (enabled)
            return "";

        if (permissionChecker.hasPhoneStatePermission() && telephonyManager != null) {
            int myPhoneType = telephonyManager.getPhoneType();
            // From API Q on, and for phone types other than GSM or CDMA on API O to P, deviceId
            // stays empty; below O any phone type uses getDeviceId.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    deviceId = telephonyManager.getDeviceId();
                } else if (myPhoneType == TelephonyManager.PHONE_TYPE_GSM) {
                    deviceId = telephonyManager.getImei();
                } else if (myPhoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                    deviceId = telephonyManager.getMeid();
                }
            }
        }
        return deviceId;
    }

    /**
     * Save BSSIDList
     *
     * @param wifiBoundlessEnv List<HashMap<String, String>>
     */
    public final void saveBssids(List<HashMap<String, String>> wifiBoundlessEnv) {
        // Clearing first means the buffer holds only this list, cut to its first maxBssidCount
        // BSSIDs in list order; a shorter list is stored whole.
        prevWifiMacBuffer.clear();
        int size = maxBssidCount;

        String pattern = "";
        for (int j = 0; j < size
                && j < wifiBoundlessEnv.size(); j++) {

            pattern = wifiBoundlessEnv.get(j).get(
                    "wifi_bssid");

            prevWifiMacBuffer.add(pattern);
        }
    }

    @SuppressLint({"MissingPermission"})
    public int getLac() {
        // Returns -1 without permission or a TelephonyManager, when cell info is null, or when no
        // registered cell of a known type is found. Otherwise it returns the LAC for WCDMA, GSM
        // and TD-SCDMA, the base station id for CDMA, and the tracking area code for LTE.
        if (permissionChecker.hasLocationPermission() && telephonyManager != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Below O only a legacy GsmCellLocation gives a LAC; any other location gives -1.
                CellLocation cellLocation = telephonyManager.getCellLocation();
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation location = (GsmCellLocation) cellLocation;
                    return location.getLac();
                }
            } else {
                // From API O the per-cell list is read instead of the legacy cell location.
                List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
                if (cellInfoList == null) {
                    return -1;
                }
                // List order from the system decides: the first registered cell of a listed type
                // returns, and registered cells of other types are passed over.
                for (CellInfo cellInfo : cellInfoList) {
                    if (cellInfo.isRegistered()) {
                        if (cellInfo instanceof CellInfoWcdma) {
                            VponLog.verbose("VponNetwork", "cellInfo instanceof CellInfoWcdma");
                            CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                            CellIdentityWcdma cellIdentity = cellInfoWcdma.getCellIdentity();
                            return cellIdentity.getLac();
                        } else if (cellInfo instanceof CellInfoCdma) {
                            VponLog.verbose("VponNetwork", "cellInfo instanceof CellInfoCdma");
                            CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                            CellIdentityCdma cellIdentity = cellInfoCdma.getCellIdentity();
                            return cellIdentity.getBasestationId();
                        } else if (cellInfo instanceof CellInfoGsm) {
                            VponLog.verbose("VponNetwork", "cellInfo instanceof CellInfoGsm");
                            CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                            CellIdentityGsm cellIdentity = cellInfoGsm.getCellIdentity();
                            return cellIdentity.getLac();
                        } else if (cellInfo instanceof CellInfoLte) {
                            VponLog.verbose("VponNetwork", "cellInfo instanceof CellInfoLte");
                            CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                            CellIdentityLte cellIdentity = cellInfoLte.getCellIdentity();
                            return cellIdentity.getTac();
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellInfo instanceof CellInfoTdscdma) {
                            VponLog.verbose("VponNetwork", "cellInfo instanceof CellInfoTdscdma");
                            CellInfoTdscdma cellInfoCdma = (CellInfoTdscdma) cellInfo;
                            CellIdentityTdscdma cellIdentity = cellInfoCdma.getCellIdentity();
                            return cellIdentity.getLac();
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * @param paramName (_vpon_operator_sim)
     * @return MCC
     */
    public String getOperatorPrefix(String paramName) {
        // The name picks the SIM or network operator in getOperator, and getPrefix cuts the first
        // three digits from it.
        String networkOperator = getOperator(paramName);
        return this.getPrefix(networkOperator);
    }

    /**
     * @return NetworkOperatorName
     */
    public String getOperatorName() {
        // Empty when no TelephonyManager was obtained; otherwise whatever name the manager
        // reports.
        String networkOperatorName = "";
        if (telephonyManager != null) {
            networkOperatorName = telephonyManager.getNetworkOperatorName();
        }
        return networkOperatorName;
    }

    /**
     * @param paramName (_vpon_operator_sim)
     * @return MNC
     */
    public String getOperatorSuffix(String paramName) {
        String networkOperator = getOperator(paramName);
        return this.getSuffix(networkOperator);
    }

    public int getNetworkType() {
        if (telephonyManager != null) {
            // Falls back to 0, the value of TelephonyManager.NETWORK_TYPE_UNKNOWN, when there is
            // no manager.
            return telephonyManager.getNetworkType();
        }
        return 0;
    }

    public final String getOperator(String paramName) {
        String networkOperator;
        // Only the SIM case label reads the SIM operator; the network label and any other string
        // read the registered network operator. telephonyManager must be non-null here.
        switch (paramName) {
            case "_vpon_operator_sim":
                networkOperator = telephonyManager.getSimOperator();
                break;
            case "_vpon_operator_network":
            default:
                networkOperator = telephonyManager.getNetworkOperator();
                break;
        }
        return networkOperator;
    }

    @SuppressLint("MissingPermission")
    public WifiInfo getWifiInfo() {
        // Returns null unless Wi-Fi state permission is granted, a WifiManager exists and the
        // active network is Wi-Fi, so a Wi-Fi connection that is not the active network gives
        // null.
        if (!permissionChecker.hasWifiStatePermission() || wifiManager == null || getActiveNetworkType() != wifiType) {
            return null;
        }
        return wifiManager.getConnectionInfo();
    }

    @SuppressLint("MissingPermission")
    public int getActiveNetworkType() {
        int netType;
        netType = unknownType;
        if (connectivityManager != null) {
            // From API M the active network's transports decide: any active network without a
            // Wi-Fi transport, such as cellular or Ethernet, counts as wanType.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork == null) {
                    return netType;
                }
                NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (nc == null) {
                    return netType;
                }
                netType = nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        ? wifiType
                        : wanType;
            } else if (connectivityManager.getActiveNetworkInfo() == null) {
                return netType;
            } else {
                // Below API M the legacy NetworkInfo type is compared with TYPE_WIFI, and every
                // other type counts as wanType.
                netType = connectivityManager.getActiveNetworkInfo().getType()
                        == ConnectivityManager.TYPE_WIFI
                        ? wifiType
                        : wanType;
            }
        }
        return netType;
    }

    public String getNetworkTypeName() {
        // Only wifiType maps to the Wi-Fi label, so unknownType (-1, no active network) is
        // reported with the WAN label.
        return getActiveNetworkType() == wifiType ? wifiLabel : wanLabel;
    }

    public boolean isSimReady() {
        // True only for SIM_STATE_READY; absent, locked or other states give false.
        return this.telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public void unregisterScan() {
        // The static flag is shared by all instances. It is reset only when the context is still
        // reachable and the receiver is actually unregistered.
        if (receiverRegistered && contextRef.get() != null) {
            contextRef.get().unregisterReceiver(scanReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Starts a scan of nearby Wi-Fi networks, at most once every 24 hours
     */
    @SuppressLint("MissingPermission")
    public void startWifiScan() {
        SharedPreferences prefs = contextRef.get().getSharedPreferences(
                "", Context.MODE_PRIVATE);
        // 86400000 ms is 24 × 60 × 60 × 1000, one day.
        long milliseconds = 86400000;
        // A missing timestamp reads as 0, so the first call passes the throttle.
        long lastTimeMark = prefs.getLong("", 0);
        VponLog.verbose("VponNetwork", "lastTimeMark : " + lastTimeMark);
        if (!permissionChecker.hasChangeWifiPermission() || !permissionChecker.hasWifiStatePermission()) {
            VponLog.verbose("VponNetwork", "no permissions-CHANGE_WIFI_STATE");
            return;
        }
        // Level 1 is needed for any scan and level 2 from API Q; the throttle is checked only
        // after both permission gates pass.
        int locationLevel = permissionChecker.getLocationLevel();
        if (locationLevel < 1) {
            // ACCESS_COARSE_LOCATION
            VponLog.verbose("VponNetwork", "startScanNearbyWifi.no permission" +
                    "-ACCESS_COARSE_LOCATION");
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && locationLevel < 2) {
            //SDK 29, ACCESS_FINE_LOCATION
            VponLog.verbose("VponNetwork", "startScanNearbyWifi.no permission" +
                    "-ACCESS_FINE_LOCATION");
            return;
        } else if (System.currentTimeMillis() - lastTimeMark < milliseconds) {
            // at most one scan within 24 hours
            return;
        }
        // results are delivered to scanReceiver
        if (!receiverRegistered) {
            // startScan runs only when this call registers the receiver, so no new scan starts
            // while the receiver from an earlier scan is still registered.
            contextRef.get().registerReceiver(scanReceiver, scanFilter);
            receiverRegistered = true;
            wifiManager.startScan();
        }
    }
}
