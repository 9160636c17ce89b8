/*
 * Returns one device identifier, looking in turn in private SharedPreferences, an encrypted Base64
 * file on external storage and Settings.System, and making a new one only when all three give
 * nothing. The first non-empty value stays in a static field, so later calls in the same process
 * return it without reading storage. A new value is written to all three places; a value found in
 * the external file is copied into Settings.System. Failures reading or writing the file and the
 * settings are logged and treated as an empty result instead of thrown.
 */
package com.obtatec.sdk.ad.asdkBase.internal.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public final class CuidManager {

    /** 缓存的CUID. */
    private static String cachedCuid = null;

    /** CUID备份文件的相对路径. */
    private static final String EXT_FILE_NAME = "zendalia/.cuid";

    /** 存储时的key. */
    private static final String EXT_FILE_PWD = "PLACEHOLDER_KEY_";

    /** CUID在系统设置中的KEY. */
    private static final String CUID_LOCAL_KEY = "com.zendalia.stub.cuid.20140311.v1";

    /**
     * TextUtils.isEmpty treats null and "" alike, so each source is tried only while the earlier
     * ones found nothing.
     */
    public static String getCuid() {
        if (TextUtils.isEmpty(cachedCuid)) {
            cachedCuid = readFromPrefs();
        }

        if (TextUtils.isEmpty(cachedCuid)) {
            cachedCuid = readFromExternal();
        }
        if (TextUtils.isEmpty(cachedCuid)) {
            cachedCuid = readFromSettings();
        }

        if (TextUtils.isEmpty(cachedCuid)) {
            cachedCuid = createCuid();
        }

        return cachedCuid;
    }

    private static String readFromPrefs() {

        // Same file and key as saveToPrefs; an absent entry reads as "", which getCuid treats as
        // missing.
        SharedPreferences sp = DisplayUtils.getContext().getSharedPreferences(
                "hj_cuid_cache", Context.MODE_PRIVATE);
        return sp.getString("hj_cuid_cache", "");
    }

    private static void saveToPrefs(final String cuidVal) {

        SharedPreferences sp = DisplayUtils.getContext().getSharedPreferences(
                "hj_cuid_cache", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putString("hj_cuid_cache", cuidVal);
        editor.commit();
    }

    private static void writeBackup(final String cuidVal) {

        if (TextUtils.isEmpty(cuidVal)) {
            return;
        }

        // The same file readBackup reads, with its folder made first.
        File backupFile = new File(Environment.getExternalStorageDirectory(), EXT_FILE_NAME);
        FileWriter writer = null;
        try {
            // The folder on external storage is made if needed; if that fails, nothing is written.
            if (!FileUtils.ensureDirectory(backupFile.getParent())) {
                return;
            }

            writer = new FileWriter(backupFile, false);

            // The id bytes use the platform default charset, with EXT_FILE_PWD passed as both
            // arguments; readBackup passes the same pair to CryptoUtils.decrypt.
            byte[] encodedId = CryptoUtils.encrypt(EXT_FILE_PWD,
                    EXT_FILE_PWD, cuidVal.getBytes());
            String encodedStringId = Base64.encodeWithCharset(encodedId,
                    "utf-8");
            AdLog.debug(">>> Write encoded ：" + "\r\n"
                    + encodedStringId);
            // The Base64 text has a newline after every 76 characters; readBackup joins the lines
            // again.
            writer.write(encodedStringId);

            writer.flush();
            writer.close();
        } catch (IOException e) {
            AdLog.warn("Write sdcard backup fail!" + "\r\n" + e);
        } catch (Exception e) {
            AdLog.warn("Encode sdcard backup fail!" + "\r\n" + e);
        } finally {

            FileUtils.closeQuietly(writer);
        }
    }

    /**
     * 创建cuid，由种子、设备信息和随机UUID拼接后取哈希值，
     * 并保存到系统设置、sd卡备份和SharedPreferences中
     * 
     * @return 新创建的cuid
     */
    private static String createCuid() {
        AdLog.debug("**** createCuid ****");
        String ret = "";
        // A random UUID is mixed in, so each call gives a different value; the stores written
        // below keep later getCuid calls from making another.
        String eid = SeedProvider.getImei(0);
        String deviceInfo = DeviceInfo.getAndroidId();

        String sni_imei = "";
        if (TextUtils.isEmpty(sni_imei)) {
            final String uuid = UUID.randomUUID().toString();
            AdLog.debug("uuid: " + uuid);
            ret = CryptoUtils.hash(eid + deviceInfo + uuid);
            AdLog.debug("CUID-generated: " + ret);

            // 尝试把CUID写入系统配置中，供下次读取
            saveToSettings(CUID_LOCAL_KEY, ret);
            // Each store handles its own failure, so a failed settings or file write does not stop
            // the prefs write.
            writeBackup(ret);
            saveToPrefs(ret);
        }

        return ret;
    }

    private static String readFromExternal() {
        final String ret = readBackup();
        if (!TextUtils.isEmpty(ret)) {
            AdLog.debug("<<< Get CUID from ext : " + ret);
            // The value is copied into settings but not into prefs, so after a process restart
            // with empty prefs the file is read again.
            saveToSettings(CUID_LOCAL_KEY, ret);
        }
        return ret;
    }

    private static String readFromSettings() {
        String ret = "";
        try {
            ret = Settings.System.getString(
                    DisplayUtils.getContext().getContentResolver(),
                    CUID_LOCAL_KEY);
            AdLog.debug("<<< Try to get CUID from sys : " + ret);
        } catch (Exception e) {
            AdLog.warn("Settings.System.getString or putString failed"
                    + e);
        }
        return ret;
    }

    private static void saveToSettings(final String key, final String value) {
        Context context = DisplayUtils.getContext();

        // Without WRITE_SETTINGS the write is skipped silently, leaving the value only in the
        // other stores.
        if (!hasPermission(context, "android.permission.WRITE_SETTINGS")) {
            return;
        }

        try {
            ContentResolver contentResolver = context.getContentResolver();
            Settings.System.putString(contentResolver, key, value);
        } catch (Exception e) {
            AdLog.warn("Settings.System.getString or putString failed"
                    + e);
        }
    }

    private static boolean hasPermission(final Context context,
            final String permission) {
        final int permissionCode = context
                .checkCallingOrSelfPermission(permission);
        return permissionCode == PackageManager.PERMISSION_GRANTED;
    }

    private static String readBackup() {
        String cuidVal = "";
        File backupFile = new File(Environment.getExternalStorageDirectory(), EXT_FILE_NAME);
        FileReader fileReader = null;
        BufferedReader readBuf = null;

        try {
            fileReader = new FileReader(backupFile);
            readBuf = new BufferedReader(fileReader);

            StringBuilder resbuf = new StringBuilder();
            String result;
            // readLine drops the newlines that encodeWithCharset inserted, so the lines join into
            // one Base64 string.
            while ((result = readBuf.readLine()) != null) {
                resbuf.append(result);
            }
            result = resbuf.toString();
            // A blank file gives "", as does a missing file or a failed decode or decrypt, so
            // getCuid moves on to the next source.
            if (!TextUtils.isEmpty(result.trim())) {
                cuidVal = new String(CryptoUtils.decrypt(EXT_FILE_PWD,
                        EXT_FILE_PWD, Base64.decode(result.getBytes())));
            }
        } catch (FileNotFoundException e) {
            AdLog.debug("No sdcard backup found!");
        } catch (IOException e) {
            AdLog.warn("Read sdcard backup fail!" + "\r\n" + e);
        } catch (Exception e) {
            AdLog.warn("Decode sdcard backup fail!" + "\r\n" + e);
        } finally {

            FileUtils.closeQuietly(readBuf);
        }

        return cuidVal;
    }

}
