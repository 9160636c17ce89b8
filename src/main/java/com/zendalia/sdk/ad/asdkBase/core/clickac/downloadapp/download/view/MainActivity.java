/*
 * Demo screen with one full-screen button that starts app downloads through HjDownLoadManager.
 * Each tap builds an HjDownloadItem from the current entry of the paired downloadUrl and names
 * arrays. It then hands a listener to the manager and starts the download with downloadWithShow.
 * The postion index then advances and wraps, so repeated taps cycle through all five entries.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.HjDownLoadManager;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.HjDownloadItem;
import com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp.download.listener.HjDownloadStateListener;

public class MainActivity extends Activity {
    private static String TAG = "MainActivity";
    /**
     * Paired with names by index: entry i here is labelled by names[i]. Wrapping is driven by this
     * array's length, so names must be at least as long.
     */
    static final String[] downloadUrl = {
            "http://mobile.d.appchina.com/McDonald/e/4190485/0/0/0/1480576780799/package_10980.1480576780799",
            "http://203.0.113.1/apk.r1.market.hiapk.com/data/upload/apkres/2016/10_27/14/com.bwlb.xia5_023706.apk?wsiphost=local",
            "http://203.0.113.2/apk.r1.market.hiapk.com/data/upload/apkres/2016/10_25/15/net.w44740ca.d368f5_030905.apk?wsiphost=local",
            "http://203.0.113.3/apk.r1.market.hiapk.com/data/upload/apkres/2016/10_25/15/net.w44740ca.d368f5_030905.apk?wsiphost=local",
            "http://203.0.113.4/apk.r1.market.hiapk.com/data/upload/apkres/2016/11_2/15/com.bwlb.wodeyouxisj_031606.apk?wsiphost=local"
    };
    static final String[] names = {"百度", "腾讯", "阿里", "网易", "搜狐"};
    /**
     * Index of the entry the next tap uses. After every click it lies between 0 and
     * downloadUrl.length - 1.
     */
    int postion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Button btn = new Button(this);
        btn.setText("下载");
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                HjDownloadItem hjDownloadItem = new HjDownloadItem();
                hjDownloadItem.setDownLoadUrl(downloadUrl[postion]);
                // 24 * 60 * 60 * 1000 = 86,400,000, the number of milliseconds in one day.
                hjDownloadItem.setExpirationTime(24 * 60 * 60 * 1000);
                hjDownloadItem.setName(names[postion]);
                hjDownloadItem.setNetType(6);
                HjDownLoadManager.getInstance(MainActivity.this).setListener(new HjDownloadStateListener() {
                    @Override
                    public void onDownloadState(String state) {

                    }

                    @Override
                    public void onDownloadError(HjDownloadItem hjDownloadItem, int errorCode, String error) {

                    }

                    @Override
                    public void onDownloadStart(HjDownloadItem hjDownloadItem) {

                    }

                    @Override
                    public void onDownloading(HjDownloadItem hjDownloadItem) {

                    }

                    @Override
                    public void onDownloaded(HjDownloadItem hjDownloadItem) {

                    }

                    @Override
                    public void onInstalled(HjDownloadItem hjDownloadItem) {

                    }

                    @Override
                    public void onOpened(HjDownloadItem hjDownloadItem) {

                    }

                    @Override
                    public void onDownloadStop(HjDownloadItem hjDownloadItem) {

                    }
                });
                // The listener is passed to the manager before this call, so it is already set
                // when the download is started.
                HjDownLoadManager.getInstance(MainActivity.this).downloadWithShow(hjDownloadItem);

                // Wraps after the last entry. With five URLs, successive taps use indexes 0, 1, 2,
                // 3, 4, then 0 again.
                postion++;
                if (postion >= downloadUrl.length) {
                    postion = 0;
                }
            }
        });
        layout.addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
