/*
 * Creates and opens the SQLite file that holds one row per download, keyed by download URL. It
 * also holds the column names, the CREATE TABLE statement and the REPLACE statement that
 * DownloadDBManager uses. onCreate runs only when the database file is first made, so an existing
 * database keeps the table it was created with.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDBHelper extends SQLiteOpenHelper {

    private final static String TAG = "DownloadDBHelper";

    public static final String DATABASE_NAME = "download_info.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "download_info";

    public final static String FILE_NAME = "name";// 文件名
    public final static String FILE_SIZE = "size";// 文件大小
    public final static String FILE_DESC = "desc";// 文件描述
    public final static String FILE_DOWN_URL = "down_url";// 下载地址
    public final static String DOWNLOADED_TRACKER = "downloaded_tracker";
    public final static String INSTALLED_TRACKER = "installed_tracker";
    public final static String OPEN_TRACKER = "open_tracker";
    public final static String CLICK_TRACKER = "click_tracker";

    public final static String FILE_DOWN_PATH = "down_path";// 下载路径
    public final static String FILE_STATE = "file_state";// 文件下载状态
    public final static String EXPIRATION_TIME = "expiration_time";// 文件的过期时间
    public final static String START_TIME = "start_time";// 开始下载时间
    public final static String NET_TYPE = "net_type";// 网络类型
    public final static String E_TAG = "e_tag";// eTag

    // 建表语句
    public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " + FILE_NAME
            + " TEXT , " + FILE_SIZE + " INTEGER , " + FILE_DESC + " TEXT , " + FILE_DOWN_URL + " TEXT , "
            + DOWNLOADED_TRACKER + " TEXT , " + INSTALLED_TRACKER + " TEXT , " + OPEN_TRACKER + " TEXT , "
            + CLICK_TRACKER + " TEXT , " + FILE_DOWN_PATH + " TEXT , " + FILE_STATE + " INTEGER , " + EXPIRATION_TIME
            + " INTEGER , " + START_TIME + " INTEGER , " + NET_TYPE + " INTEGER , " + E_TAG +" TEXT ," + "PRIMARY KEY("
            + FILE_DOWN_URL + "));";

    // 插入数据库
    public final static String ADD_SQL = "REPLACE INTO " + TABLE_NAME + "(" + FILE_NAME + " , " + FILE_SIZE + " , "
            + FILE_DESC + " , " + FILE_DOWN_URL + " , " + DOWNLOADED_TRACKER + " , " + INSTALLED_TRACKER + " , "
            + OPEN_TRACKER + " , " + CLICK_TRACKER + " , " + FILE_DOWN_PATH + " , " + FILE_STATE + " , " + EXPIRATION_TIME
            + " , " + START_TIME + " , " + NET_TYPE + " , " + E_TAG + ") VALUES " + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    public DownloadDBHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database is first created.
        db.execSQL(CREATE_TABLE);//调用创建表语句
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
