/*
 * Collects device, SIM, cell, network and app details once, when the singleton is built, and
 * appends them to URLs as query parameters. getInstance builds the object from the application
 * context, and the constructor calls init, which fills the fields through readImei, readImsi,
 * readCellLocation, getNetworkType and collectWifiInfo and normalizes each value. buildQuery and
 * buildCuidQuery read those cached fields on every call, URL-encoding plain values and passing
 * identifiers through encrypt, which uses cuid as its key. The cuid is cached in shared
 * preferences; if it is missing, createCuid checks system settings, then an encrypted Base64 file
 * on external storage, and otherwise hashes a new id and writes it back.
 */
package com.zendalia.stategy.support;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import com.zendalia.stategy.global.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Singleton that collects device identification, network, and carrier information,
 * and appends it to URLs as query parameters. Gathers IMEI, IMSI,
 * Android ID, MAC address, cell location, WiFi info, and screen metrics,
 * then encodes (and partly encrypts) them as URL parameters.
 *
 */
public class CommonInfoProducer {

    /**
     * Values that getNetworkType returns and buildQuery sends as net_type. NET_OTHER comes only
     * from mapNetworkSubtype. A connection that is neither WiFi nor mobile stays NET_NONE.
     */
    public static final int NET_WIFI = 1;
    public static final int NET_4G = 2;
    public static final int NET_3G = 3;
    public static final int NET_2G = 4;
    public static final int NET_OTHER = 5;
    public static final int NET_NONE = 6;

    private final static String defaultTokenA = "";
    private final static String defaultTokenB = "";
    private final static String defaultTokenC = "";
    private static final String FALLBACK_VERSION_NAME = "0000";
    private static final String FALLBACK_VERSION_CODE = "0000";
    private static final Logger logger = Logger.getInstance("CommonInfoProducer");

    /**
     * Built lazily by getInstance under the class lock. init is called only from the constructor,
     * so every cached field, networkType included, keeps the value read at first creation.
     */
    private static CommonInfoProducer instance = null;
    private Context context = null;
    private TelephonyManager telephonyManager;
    /**
     * Copied from GameConfig.channelId when the instance is built, so
     * AssetConfigLoader.loadChannelConfig has to run before the first getInstance call, or this
     * stays "".
     */
    private String channelId = GameConfig.channelId;
    private String appVersionName;
    private String cuid;
    private String androidId;
    private String osVersion = "";
    private String sdkVersion = "";
    /**
     * Placeholders sent when nothing can be read; init and sanitizeValue reset empty values back
     * to "0".
     */
    private String imei = "0";
    private String imsi = "";
    private String mcc = "0";
    private String mnc = "0";
    private String lac = "0";
    private String cellId = "0";
    private int networkType = -1;
    private String carrierName = "";
    private String carrierTag = "";
    private int subscriptionSlot;
    private String macAddress = "";
    private String bssid = "";
    private String manufacturer;
    private String model = "";
    private String deviceName = "";

    /**
     * Get the device name information.
     *
     * @return manufacturer and model joined by an underscore
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Set the device name information.
     *
     * @param deviceName new device name
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Get an instance of the collector singleton
     *
     * @param context application context
     * @return CommonInfoProducer loaded or created instance
     */
    public static synchronized CommonInfoProducer getInstance(Context context) {
        // The first caller's context decides the instance, and later context arguments are
        // ignored.
        if (instance == null) {
            // Keeping the application context instead of the caller's stops a process-long
            // singleton from holding on to an Activity.
            instance = new CommonInfoProducer(context.getApplicationContext());
        }
        return instance;
    }

    private CommonInfoProducer(Context ctx) {
        this.context = ctx;
        // Can be null; readImei and readCellLocation check for this before calling it.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        init();
    }

    /**
     * Order matters here: readImsi may set mnc from IMSI digits, readCellLocation fills mnc only
     * when it is empty (a CDMA cell overrides it), and only then does sanitizeValue replace empty
     * or ':'-containing values with "0".
     */
    private synchronized void init() {
        osVersion = Build.VERSION.RELEASE;
        sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = "0.0";
        } else {
            // Underscores become hyphens, which leaves the "_" in deviceName as the only
            // separator: manufacturer "A_B" and model "X" give "A-B_X".
            osVersion = osVersion.replace("_", "-");
        }

        imei = readImei();
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }

        imsi = readImsi();
        // readImsi returns null if getSubscriberId throws, and isEmpty treats that null as empty,
        // so imsi ends up "".
        if (TextUtils.isEmpty(imsi)) {
            imsi = "";
        }

        model = Build.MODEL;
        if(TextUtils.isEmpty(model)) {
            model = "";
        } else {
            model = model.replace("_", "-");
        }
        manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)){
            manufacturer = "";
        } else {
            manufacturer = manufacturer.replace("_", "-");
        }
        deviceName = manufacturer + "_" + model;

        androidId = getAndroidId(context);

        // A cuid stored by an earlier launch is reused, so createCuid runs only when the
        // preference is missing or empty.
        SharedPreferences settings = context.getSharedPreferences("hj_Strategy_settings", Context.MODE_PRIVATE);
        String cuidRes = settings.getString("hj_Strategy_cuid_cache", "");
        if (!TextUtils.isEmpty(cuidRes)) {
            cuid = cuidRes;
        } else {
            cuid = createCuid();
            // commit writes synchronously, so the id is on disk before init goes on.
            settings.edit().putString("hj_Strategy_cuid_cache", cuid).commit();
        }

        readCellLocation();

        mcc = sanitizeValue(mcc);
        mnc = sanitizeValue(mnc);
        lac = sanitizeValue(lac);
        cellId = sanitizeValue(cellId);

        networkType = getNetworkType();

        collectWifiInfo();

        // collectWifiInfo can leave macAddress null, and isEmpty also catches that. bssid is not
        // normalized here; buildQuery handles it.
        if(TextUtils.isEmpty(macAddress)) {
            macAddress = "0";
        }

        if(TextUtils.isEmpty(carrierTag)) {
            carrierTag = "0";
        }
        try {

            // versionName can be null, and the NameNotFoundException path leaves it unset; both
            // end in the "0000" fallback below.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            if (pInfo != null) {
                appVersionName = pInfo.versionName;
            }
        }  catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(appVersionName)) {
            appVersionName = FALLBACK_VERSION_NAME;
        }

    }

    /**
     * Read WiFi connection information (MAC and BSSID).
     * Silently handles any exception during retrieval.
     */
    private void collectWifiInfo() {
        // The catch-all also absorbs a SecurityException from a missing WiFi permission, leaving
        // macAddress and bssid as they were.
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (null != wifiManager) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (null != wifiInfo) {
                    macAddress = wifiInfo.getMacAddress();
                    bssid = wifiInfo.getBSSID();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Append device information as URL parameters to an existing URL string.
     * Adds app/game ids, device identifiers, carrier and cell data, network
     * type and screen metrics.
     *
     * @param url the base URL string to append to
     * @return the fully constructed URL string with query parameters appended
     */
    public String buildQuery(String url) {
        StringBuffer query = new StringBuffer();
        if (url.substring(url.length() - 1, url.length()).equals("?"))
            query.append("apk_id=");
        else
            query.append("&apk_id=");
        query.append(urlEncode(GameConfig.apkId));
        query.append("&channel_id=");
        query.append(urlEncode(channelId));
        query.append("&app_id=");
        query.append(urlEncode(GameConfig.appId));
        query.append("&game_id=");
        query.append(urlEncode(GameConfig.gameId));
        query.append("&game_name=");
        query.append(urlEncode(GameConfig.gameName));

        // cuid is the key for the encrypted parameters in this same query, so it is sent
        // URL-encoded but not encrypted.
        query.append("&cuid=").append(urlEncode(cuid)).append("");
        query.append("&vcode=");
        query.append(urlEncode(GameConfig.apkVersion));

        query.append("").append(urlEncode(GameConfig.apkVersion)).append("");
        query.append("").append(urlEncode(osVersion)).append("");
        query.append("&device=").append(urlEncode(deviceName));
        // IMEI encrypted with cuid and then URL-encoded; "0" is sent when no IMEI could be read.
        query.append("&client_id=").append(encryptAndUrlEncode(imei)).append("");
        query.append(urlEncode(androidId)).append("");
        query.append("&os_level=").append(sdkVersion);

        // With an empty bssid this call sends the parameter with no value but stores "0", so later
        // calls send the encrypted "0".
        query.append("&bssid=");
        if (TextUtils.isEmpty(bssid)) {
            bssid = "0";
        } else {
            query.append(encryptAndUrlEncode(bssid));
        }


        // IMSI is encrypted the same way as IMEI; mcc and mnc are appended as they are, already
        // reduced by sanitizeValue to digits or "0".
        query.append("&info_ms=").append(encryptAndUrlEncode(imsi)).append("");
        query.append(mcc).append("");
        query.append(mnc);

        // lac and cellId go through encryptAndUrlEncode; a GSM cell that reports -1 is sent as the
        // encrypted "-1".
        query.append("&info_la=");
        Log.e("Main",""+lac);
        query.append(encryptAndUrlEncode(lac));
        query.append("&info_ci=");
        Log.e("Main",""+cellId);
        query.append(encryptAndUrlEncode(cellId));
        // Network type captured at construction, not the current connection.
        query.append("&net_type=").append(networkType);
        query.append("&info_ma=");
        // The encrypted MAC is sent only when isMacValid accepts it; otherwise a literal 0.
        if (isMacValid(macAddress)) {
            query.append(encryptAndUrlEncode(macAddress));
        } else {
            query.append("0");
        }

        // Width and height joined by '_', for example "1080_1920".
        query.append("&resolution=").append(AppUtils.getScreenWidth()+"_"+AppUtils.getScreenHeight());
        query.append("&dpi=").append(String.valueOf(AppUtils.getScreenDensityDpi()));
                query.append("&client_ip=").append(AppUtils.getWifiIp(MyApplication.getAppContext()));
        query.append("&version_code=").append(GameConfig.versionCode);
        Log.e("Main",""+String.valueOf(AppUtils.getScreenDensityDpi()));
        // The query is appended directly, with no separator except the leading one chosen above.
        return url + new String(query);
    }

    private boolean isMacValid(String macAddress) {
        return macAddress.matches("");
    }

    /**
     * Append only the CUID, OS version and device name to the given URL.
     *
     * @param url the base URL string to append to
     * @return the URL with the parameters appended
     */
    public String buildCuidQuery(String url) {
        StringBuffer query = new StringBuffer();
        query.append("&cuid=").append(urlEncode(cuid)).append("");
        query.append("").append(urlEncode(osVersion)).append("");
        query.append("&device=").append(urlEncode(deviceName));

        return url + new String(query);
    }

    /**
     * Encrypt the plaintext string, using the device unique identifier as the key.
     *
     * @param plainText raw string value
     * @return encrypted result, or the input if encryption fails
     */
    public String encrypt(String plainText) {
        // Any exception from CipherUtils returns the plaintext unchanged, so callers cannot tell
        // whether a value was encrypted.
        String result = plainText;
        try {
            result = CipherUtils.encrypt(cuid, plainText);
        } catch (Exception e) {
            logger.errorWithThrowable("encrypt ChannelID error.", e);
        }
        return result;
    }

    /**
     * Decrypt a string, using the device unique identifier as the key.
     *
     * @param cipherText cipher text data
     * @return the decrypted result, or the input if decryption fails
     */
    public String decrypt(String cipherText) {
        // Only values encrypted under the same cuid come back; on any failure the input is
        // returned as it was.
        String result = cipherText;
        try {
            result = CipherUtils.decrypt(cuid, cipherText);
        } catch (Exception e) {
            logger.errorWithThrowable("encrypt ChannelID error.", e);
        }
        return result;
    }

    /**
     * Encodes as UTF-8 form data, so a space becomes '+': "Mi 6" becomes "Mi+6". A null argument
     * makes URLEncoder throw.
     */
    private String urlEncode(String srcText) {
        String result = srcText;
        try {
            result = URLEncoder.encode(srcText, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Encrypts first and then URL-encodes the ciphertext; if UTF-8 is reported as unsupported, the
     * encrypted value is returned without URL encoding.
     */
    private String encryptAndUrlEncode(String srcText) {
        String result = srcText;
        try {
            result = encrypt(srcText);
            return URLEncoder.encode(result, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Encrypt the channel ID and then URL encode the encryption result.
     *
     * @return the encrypted and URL encoded channel ID
     */
    public String getEncodedChannelId() {
        // Uses the channelId captured at construction.
        return encryptAndUrlEncode(channelId);
    }

    /**
     * Public method for getting the android ID.
     *
     * @param context context used to access the content resolver
     * @return the android ID, or an empty string if none is available
     */
    public static String getAndroidId(Context context) {
        // Static so that createCuid and outside callers can use it without an instance; a null or
        // empty ANDROID_ID is replaced with defaultTokenA.
        String result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(result)) {
            result = defaultTokenA;
        }
        return result;
    }

    /**
     * Without phone permission getDeviceId can throw a SecurityException, which is logged here.
     * sanitizeId then drops any value containing ':', and an empty result is replaced with
     * defaultTokenB.
     */
    private String readImei() {
        String imei = null;
        try {
            if(telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            logger.errorWithThrowable("Read IMEI failed", e);
        }

        imei = sanitizeId(imei);

        if (TextUtils.isEmpty(imei)) {
            imei = defaultTokenB;
        }

        return imei;
    }

    /**
     * Reads the operator code and the serving cell. For GSM, lac and cellId are the location area
     * and cell id; for CDMA they are the network id and base-station id, and mnc becomes the
     * system id. Exceptions leave the earlier values in place.
     */
    private void readCellLocation() {
        CellLocation cellLocation = null;

        if (telephonyManager != null) {
            try {
                cellLocation = telephonyManager.getCellLocation();

                String networkOperator = telephonyManager.getNetworkOperator();

                // getNetworkOperator returns MCC followed by MNC, and the length check keeps both
                // substrings valid: "310260" gives mcc "310" and, if mnc is empty, mnc "260".
                if (networkOperator != null && networkOperator.length() > 3) {
                    mcc = networkOperator.substring(0, 3);

                    if (TextUtils.isEmpty(mnc)) {
                        mnc = networkOperator.substring(3);
                    }
                }

                if (cellLocation != null && cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation gsmCellLoc = (GsmCellLocation) cellLocation;
                    lac = "" + gsmCellLoc.getLac();
                    cellId = "" + gsmCellLoc.getCid();
                } else if (cellLocation != null && cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaCellLoc = (CdmaCellLocation) cellLocation;
                    lac = "" + cdmaCellLoc.getNetworkId();
                    cellId = "" + cdmaCellLoc.getBaseStationId();
                    mnc = String.valueOf(cdmaCellLoc.getSystemId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces empty or ':'-containing values with "0", for example "" gives "0" and "12" stays
     * "12".
     */
    private String sanitizeValue(String input) {
        if (TextUtils.isEmpty(input) || input.contains(":")) {
            input = "0";
        }
        return input;
    }


    /**
     * When an IMSI is present, mnc is set from its fourth and fifth digits, for example
     * "310260123456789" gives "26". This runs before readCellLocation in init, which then keeps
     * that mnc unless the cell is CDMA.
     */
    private String readImsi() {
        String imsi = null;
        try {
            if(telephonyManager != null) {
                imsi = telephonyManager.getSubscriberId();
            }

            if (TextUtils.isEmpty(imsi)) {
                imsi = "";
                
                if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
                    String simOperator = telephonyManager.getSimOperator();
                    if (simOperator != null) {
                        if (simOperator.equals("46000") || simOperator.equals("46002")
                                || simOperator.equals("46007")) {
                            carrierName = "";
                        } else if (simOperator.equals("46001")) {
                            carrierName = "";
                        } else if (simOperator.equals("46003")) {
                            carrierName = "";
                        }
                    }
                }
            } else {
                mnc = imsi.substring(3, 5);
                if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                    carrierName = "";
                } else if (imsi.startsWith("46001")) {
                    carrierName = "";
                } else if (imsi.startsWith("46003")) {
                    carrierName = "";
                }
            }
            imsi = sanitizeId(imsi);
        } catch (Exception e) {
            logger.errorWithThrowable("Read IMEI failed", e);
        }

        return imsi;
    }

    /**
     * Any value containing ':' becomes "". null passes through unchanged, and callers check for it
     * with isEmpty.
     */
    private String sanitizeId(String in) {
        String out = in;
        if (out != null && out.contains(":")) {
            out = "";
        }
        return out;
    }

    /**
     * Create a device unique identifier. Tries to read one from the system
     * settings, external storage, and then finally generates one from the
     * IMEI, Android ID and a random UUID.
     *
     * @return a device unique id
     */
    public String createCuid() {
        // Tries system settings first, then the external-storage backup, and only then builds a
        // new id by hashing imei + androidId + a random UUID through NetworkUtils.digestToHex.
        // Whichever source supplies the id is copied to the other stores. The result is only
        // returned; the cuid field and shared preferences are updated by init alone.
        logger.debug("**** createCuid ****");

        String imei = readImei();
        String androidId = getAndroidId(context);

        logger.debug("imei " + imei);
        logger.debug("android id = " + androidId);

        String id = defaultTokenC;

        try {
            id = Settings.System.getString(context.getContentResolver(), defaultTokenA);
            logger.debug("<<< Try to get CUID from sys : " + id);
        } catch (Exception e) {
            logger.errorWithThrowable("Settings.System.getString or putString failed", e);
        }

        // An id found in system settings is also written to external storage, so the file can
        // restore it if the setting is lost.
        if (!TextUtils.isEmpty(id)) {
            writeCuidToSdcard(id);
        } else {
            id = readCuidFromSdcard();

            if (!TextUtils.isEmpty(id)) {
                logger.debug("<<< Get CUID from ext : " + id);
                writeSystemSetting(defaultTokenA, id);
            }

            if (TextUtils.isEmpty(id)) {
                String uuid = UUID.randomUUID().toString();

                logger.debug("uuid: " + uuid);

                String origin = imei + androidId + uuid;
                // The random UUID makes each new id different even on a device with the same IMEI
                // and Android ID.
                id = NetworkUtils.digestToHex(origin.getBytes(), true);
                logger.debug("CUID-generated: " + id);
                writeSystemSetting(defaultTokenA, id);
                writeCuidToSdcard(id);
            }
        }

        return id;
    }

    private static void checkPermission(Context context, String permission) {
        if (!hasPermission(context, permission)) {
            throw new SecurityException("Permission Denial: requires permission "
                    + permission);
        }
    }

    /**
     * checkCallingOrSelfPermission passes if either this app or, during an IPC call, the calling
     * process holds the permission.
     */
    private static boolean hasPermission(Context context, String permission) {
        int perm = context.checkCallingOrSelfPermission(permission);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Without WRITE_SETTINGS this does nothing, and the id then persists only in preferences and
     * on external storage.
     */
    private void writeSystemSetting(String key, String value) {
        if (hasPermission(context, Manifest.permission.WRITE_SETTINGS)) {
            try {
                Settings.System.putString(context.getContentResolver(), key, value);
            } catch (Exception e) {
                logger.errorWithThrowable("Settings.System.getString or putString failed", e);
            }
        }
    }

    /**
     * Lines are joined without separators, which drops the 76-character line breaks that
     * Base64Codec.encode inserts. The Base64 text is then decoded and decrypted with defaultTokenB
     * and defaultTokenC. A missing or blank file gives "".
     */
    private static String readCuidFromSdcard() {

        String id = "";

        File f = new File(Environment.getExternalStorageDirectory(), defaultTokenA);

        byte[] buf = null;
        try {
            FileReader fr = new FileReader(f);
            BufferedReader reader = new BufferedReader(fr);
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();

            String eKey = sb.toString();
            if (!TextUtils.isEmpty(eKey.trim())) {
                buf = Base64Codec.decode(eKey.toString().getBytes());
                id = new String(CipherUtils.decrypt(defaultTokenB, defaultTokenC, buf));
            }
        } catch (FileNotFoundException e) {
            logger.debug("No sdcard backup found!");
        } catch (IOException e) {
            logger.errorWithThrowable("Read sdcard backup fail!\r\n", e);
        } catch (Exception e) {
            logger.errorWithThrowable("Decode sdcard backup fail!\r\n", e);
        }

        return id;
    }

    /**
     * Encrypts with the same two tokens that readCuidFromSdcard decrypts with, Base64-encodes the
     * result and overwrites the file, since the writer is opened with append false. An empty cuid
     * writes nothing.
     */
    private static void writeCuidToSdcard(String cuid) {
        if (!TextUtils.isEmpty(cuid)) {
            File backupFile = new File(Environment.getExternalStorageDirectory(), defaultTokenA);

            try {
                // Creates the parent directory first, because FileWriter fails if it does not
                // exist.
                new File(backupFile.getParent()).mkdirs();

                FileWriter fw = new FileWriter(backupFile, false);

                byte[] buf = CipherUtils.encrypt(defaultTokenB, defaultTokenC, cuid.getBytes());

                String b64 = Base64Codec.encode(buf, "utf-8");

                logger.debug(">>> Write encoded ：\r\n" + b64);

                fw.write(b64);
                fw.flush();
                fw.close();
            } catch (IOException e) {
                logger.errorWithThrowable("Write sdcard backup fail!\r\n", e);
            } catch (Exception e) {
                logger.errorWithThrowable("Encode sdcard backup fail!\r\n", e);
            }
        }
    }

    /**
     * Returns NET_NONE unless NetworkUtils reports a connection. WiFi maps to NET_WIFI, mobile is
     * mapped by subtype, and any other connected type stays NET_NONE.
     */
    private int getNetworkType() {
        int ret = NET_NONE;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connManager && (NetworkUtils.isNetworkConnected(context))) {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            int type = networkInfo.getType();

            if (type == ConnectivityManager.TYPE_WIFI) {
                ret = NET_WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                int subType = networkInfo.getSubtype();
                ret = mapNetworkSubtype(subType);
            }
        }
        return ret;
    }

    /**
     * Groups radio technologies into generations: NETWORK_TYPE_LTE gives NET_4G (2), and HSPAP
     * gives NET_3G (3). Any subtype not listed, including unknown, gives NET_OTHER (5).
     */
    private static int mapNetworkSubtype(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_4G;
        }
        return NET_OTHER;
    }

}
