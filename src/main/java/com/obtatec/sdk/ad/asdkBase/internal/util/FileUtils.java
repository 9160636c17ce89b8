/*
 * Small file and stream helpers that turn I/O errors into return values, such as null, false,
 * partial data or a random fallback string, after printing or logging them. The storage-path
 * helpers put an app folder on mounted external storage first and the internal cache path second,
 * then create the folder with ensureDirectory before handing out the path. Asset properties are
 * read from a fixed file name under a given asset folder, with a charset that depends on the SDK
 * level.
 */
package com.obtatec.sdk.ad.asdkBase.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.UUID;

/**
 * 文件工具类
 */
public class FileUtils {
    /**
     * Null is ignored and a failed close is only logged; the result is true on every path.
     */
    public static boolean closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e(FileUtils.class.getSimpleName(), e.getMessage());
            }
        }
        return true;
    }

    /**
     * Reads in 1024-byte chunks until end of stream and closes the input as well; on a read error
     * it returns the bytes read so far.
     */
    public static byte[] readStreamBytes(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
            closeQuietly(inputStream);
        }
        return out.toByteArray();
    }

    public static String getStoragePath(String type) {
        try {
            final StringBuilder sb = new StringBuilder();
            String path = null;
            // Mounted storage gives <external>/Android/data/<package>/<type>/, otherwise
            // /data/data/<package>/cache/<type>/; getDownloadDir passes "download".
            if (isExternalStorageMounted()) {
                sb.append(getExternalDataDir());
            } else {
                sb.append(getInternalCacheDir());
            }

            sb.append(type).append(File.separator);

            path = sb.toString();
            // The path is returned only after ensureDirectory reports the folder exists; otherwise
            // null.
            boolean exists = ensureDirectory(path);
            if (!exists) {
                path = null;
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            AdLog.warnThrowable(e);
        }
        return null;
    }

    public static boolean ensureDirectory(String path) {
        boolean ret = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // A plain file at the path is deleted so a folder can take its place; an empty path
            // gives false.
            if (file.exists() && !file.isDirectory()) {
                file.delete();
            }
            ret = file.exists();
            if (!ret) {
                ret = file.mkdirs();
            }
        }
        return ret;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalDataDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + "Android" +
                File.separator +
                "data" +
                File.separator +
                DisplayUtils.getContext().getPackageName() +
                File.separator;
    }



    public static String getInternalCacheDir() {
        return File.separator
                + "data"
                + File.separator
                + "data"
                + File.separator
                + DisplayUtils.getContext().getPackageName()
                + File.separator
                + "cache" + File.separator;
    }

    @SuppressLint("NewApi")
    public static Properties loadProperties(Context context, String dir) {
        Properties properties = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;


        try {
            if (context == null)
                context = DisplayUtils.getContext();

            final AssetManager asset = context.getAssets();
            inputStream = asset.open(dir + "/ad_init_config");
            properties = new Properties();
            // Above FROYO the file is read as UTF-8 through a reader; the other path uses
            // Properties.load(InputStream), which reads ISO-8859-1.
            if (DeviceInfo.getSdkInt() > Build.VERSION_CODES.FROYO) {
                inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                properties.load(inputStreamReader);
            } else {
                properties.load(inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read error returns null instead of a partly filled Properties.
            properties = null;
        } finally {
            // Closing the reader also closes the asset stream under it, so only one of them needs
            // closing.
            if (inputStreamReader != null) {
                closeQuietly(inputStreamReader);
            } else {
                closeQuietly(inputStream);
            }
        }

        return properties;
    }

    public static Properties loadAssetProperties(String dir) {
        return loadProperties(null, dir);
    }

    public static String fileMd5(File file) {
        MappedByteBuffer buffer = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            buffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(buffer);
            return CryptoUtils.toHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        // Any failure returns a new random UUID string instead of a digest, so each failed call
        // yields a different value.
        return UUID.randomUUID().toString();
    }

    public static String getDownloadDir() {
        return getStoragePath("download");
    }
}
