/*
 * Holds one process-wide instance that saves download records and returns them on later runs.
 * Every operation uses openDatabase and closeDatabase, which share one SQLiteDatabase behind a
 * counter: the first open gets the handle, and the last close releases it. add writes a whole row
 * with REPLACE; update and deleteTracker change selected columns; delete removes a row and its
 * file; query first purges expired rows and then returns the rest. Rows are matched by download
 * URL throughout.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.HjDownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 描   述 : downloadDB的管理类
 */
public class DownloadDBManager {
    private static final String TAG = "DownloadDBManager";

    /**
     * Counts openDatabase calls not yet matched by closeDatabase.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static DownloadDBManager mInstance;
    /**
     * Static and assigned in the constructor, so it is bound to the context of the first
     * getInstance call.
     */
    private static SQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;

    private DownloadDBManager(Context context) {
        mDatabaseHelper = new DownloadDBHelper(context);
    }

    /**
     * The context is used only on the first call; later calls return the same instance and ignore
     * their argument.
     */
    public static synchronized DownloadDBManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadDBManager(context);
        }

        return mInstance;
    }

    /**
     * 添加或更新数据
     *
     * @param item
     * @throws Exception
     */
    public void add(HjDownloadItem item) throws Exception {
        SQLiteDatabase db = openDatabase();
        try {
            // Values follow the ADD_SQL column order; the item's current file size fills the size
            // column, and start_time is always the current time, so each add restarts that row's
            // expiration period.
            db.execSQL(DownloadDBHelper.ADD_SQL, new Object[]{item.getName(), item.getCurrentFileSize(),
                    item.getDescription(), item.getDownLoadUrl(), item.getDownloadedTracker(),
                    item.getInstalledTracker(), item.getOpenTracker(), item.getClickTracker(), item.getSavePath(),
                    item.getCurrentState(), item.getExpirationTime(), System.currentTimeMillis(), item.getNetType(), item.geteTag()});
        } finally {
            // Exceptions from execSQL still reach the caller, but only after the open count is
            // released.
            closeDatabase();
        }
    }

    /**
     * 删除过期数据后查询所有数据
     *
     * @return
     */
    public synchronized ArrayList<HjDownloadItem> query() {
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            db.beginTransaction();
            // Removes rows whose age exceeds their expiration time; for example, with now 10000,
            // start_time 2000 and expiration_time 5000, the age 8000 is greater than 5000, so the
            // row is deleted.
            db.delete(DownloadDBHelper.TABLE_NAME, " ? - " + DownloadDBHelper.START_TIME + " > "
                    + DownloadDBHelper.EXPIRATION_TIME, new String[]{System.currentTimeMillis() + ""});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // closeDatabase runs only when openDatabase returned a handle, which keeps the
                // counter balanced.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                closeDatabase();
            }
        }
        ArrayList<HjDownloadItem> data = new ArrayList<HjDownloadItem>();
        Cursor cursor = null;
        try {
            // Reopens for the read because the purge step already released its handle.
            db = openDatabase();
            cursor = db.query(DownloadDBHelper.TABLE_NAME, new String[]{DownloadDBHelper.FILE_DESC, DownloadDBHelper.FILE_SIZE,
                    DownloadDBHelper.FILE_DOWN_PATH, DownloadDBHelper.FILE_DOWN_URL, DownloadDBHelper.E_TAG, DownloadDBHelper.FILE_STATE,
                    DownloadDBHelper.EXPIRATION_TIME, DownloadDBHelper.FILE_NAME, DownloadDBHelper.DOWNLOADED_TRACKER,
                    DownloadDBHelper.OPEN_TRACKER, DownloadDBHelper.INSTALLED_TRACKER, DownloadDBHelper.CLICK_TRACKER,
                    DownloadDBHelper.NET_TYPE}, null, null, null, null, null);
            // An empty table gives an empty list; on an error, the rows read so far are returned.
            if (cursor.moveToFirst()) {
                do {
                    HjDownloadItem item = new HjDownloadItem();
                    item.setDescription(cursor.getString(cursor.getColumnIndex(DownloadDBHelper.FILE_DESC)));
                    // The local file size and start time are not loaded; HjDownloadTask.getHeaders
                    // later reads the local size from the file when the current size is nonzero.
                    item.setCurrentFileSize(cursor.getInt(cursor.getColumnIndex(DownloadDBHelper.FILE_SIZE)));
                    item.setSavePath(cursor.getString(cursor.getColumnIndex(DownloadDBHelper.FILE_DOWN_PATH)));
                    item.setDownLoadUrl(cursor.getString(cursor.getColumnIndex(DownloadDBHelper.FILE_DOWN_URL)));
                    item.seteTag(cursor.getString(cursor.getColumnIndex(DownloadDBHelper.E_TAG)));
                    item.setCurrentState(cursor.getInt(cursor.getColumnIndex(DownloadDBHelper.FILE_STATE)));
                    item.setExpirationTime(cursor.getInt(cursor.getColumnIndex(DownloadDBHelper.EXPIRATION_TIME)));
                    item.setName(cursor.getString(cursor.getColumnIndex(DownloadDBHelper.FILE_NAME)));
                    item.setDownloadedTracker(cursor.getString(cursor.getColumnIndex(DownloadDBHelper.DOWNLOADED_TRACKER)));
                    item.setOpenTracker(cursor.getString(cursor.getColumnIndex(DownloadDBHelper.OPEN_TRACKER)));
                    item.setInstalledTracker(cursor.getString(cursor.getColumnIndex(DownloadDBHelper.INSTALLED_TRACKER)));
                    item.setClickTracker(cursor.getString(cursor.getColumnIndex(DownloadDBHelper.CLICK_TRACKER)));
                    item.setNetType(cursor.getInt(cursor.getColumnIndex(DownloadDBHelper.NET_TYPE)));
                    data.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return data;
    }

    public synchronized void delete(HjDownloadItem item) {
        if (item == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            db.beginTransaction();
            db.delete(DownloadDBHelper.TABLE_NAME, DownloadDBHelper.FILE_DOWN_URL + " = ? ",
                    new String[]{item.getDownLoadUrl()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                closeDatabase();
            }
        }
        // The file is removed even if the database delete failed, because that exception is caught
        // above.
        File file = new File(item.getSavePath());
        if (file != null && file.exists()) {
            file.delete();
        }

    }

    public synchronized void update(HjDownloadItem item) {
        if (item == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(DownloadDBHelper.DOWNLOADED_TRACKER, item.getDownloadedTracker());
            values.put(DownloadDBHelper.INSTALLED_TRACKER, item.getInstalledTracker());
            values.put(DownloadDBHelper.OPEN_TRACKER, item.getOpenTracker());
            values.put(DownloadDBHelper.CLICK_TRACKER, item.getClickTracker());
            // 只在状态为 6 或 5(下载完成) 时写入文件状态
            if (item.getCurrentState() == HjDownloadItem.STATE_INSTALLED || item.getCurrentState() == HjDownloadItem.STATE_FINISH) {
                values.put(DownloadDBHelper.FILE_STATE, item.getCurrentState());
            }
            values.put(DownloadDBHelper.E_TAG, item.geteTag());
            values.put(DownloadDBHelper.FILE_SIZE, item.getCurrentFileSize());
            values.put(DownloadDBHelper.NET_TYPE, item.getNetType());
            // Updates no row if the URL was never added.
            db.update(DownloadDBHelper.TABLE_NAME, values, DownloadDBHelper.FILE_DOWN_URL + " = ? ",
                    new String[]{item.getDownLoadUrl()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                closeDatabase();
            }
        }
    }

    /**
     * 打开数据库
     *
     * @return
     */
    public synchronized SQLiteDatabase openDatabase() {
        // For example, two opens raise the count to 2; the first close lowers it to 1 and keeps
        // the handle, and the second close brings it to 0 and closes it.
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }

        return mDatabase;
    }

    /**
     * 关闭数据库
     */
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            if (mDatabase != null) {
                mDatabase.close();
            }
        }
    }

    public void deleteTracker(HjDownloadItem item, String type) {
        if (item == null) {
            return;
        }
        int trackerIndex = -1;
        // Maps a column name to the matching in-memory field; a type outside the four tracker
        // columns leaves trackerIndex at -1, and no field is cleared.
        switch (type) {
            case DownloadDBHelper.DOWNLOADED_TRACKER:
                trackerIndex = 1;
                break;
            case DownloadDBHelper.INSTALLED_TRACKER:
                trackerIndex = 2;
                break;
            case DownloadDBHelper.OPEN_TRACKER:
                trackerIndex = 3;
                break;
            case DownloadDBHelper.CLICK_TRACKER:
                trackerIndex = 0;
                break;
        }
        switch (trackerIndex) {
            case 0:
                item.setClickTracker("");
                break;
            case 1:
                item.setDownloadedTracker("");
                break;
            case 2:
                item.setInstalledTracker("");
                break;
            case 3:
                item.setOpenTracker("");
                break;
        }
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // Clears the same column in the stored row, so the item and its row agree after a
            // successful update.
            values.put(type, "");
            db.update(DownloadDBHelper.TABLE_NAME, values, DownloadDBHelper.FILE_DOWN_URL + " = ? ",
                    new String[]{item.getDownLoadUrl()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                closeDatabase();
            }
        }
    }

}
