/*
 * Saves one GameInfoBean through the PackageDatabase singleton and reads it back as a
 * BusinessPackageInfoBean by package name. Each value must land in the matching field:
 * package_name in packagename, download_url in apkUrl, and versionCode and apkMd5 under the same
 * names.
 */
package com.zendalia.stategy.storage;

import static org.junit.Assert.*;

import com.zendalia.stategy.mode.BusinessPackageInfoBean;
import com.zendalia.stategy.mode.GameInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageDatabaseTest {

    @Test
    public void savedPackageReadsBackColumnByColumn() {
        PackageDatabase db = PackageDatabase.getInstance(RuntimeEnvironment.getApplication());
        GameInfoBean game = new GameInfoBean();
        game.setPackage_name("com.example.game");
        game.setDownload_url("http://files.example/game.apk");
        game.versionCode = "7";
        game.apkMd5 = "abc";
        db.save(game);
        // Both lookups use the package name, the only key the test gives.
        assertTrue(db.exists("com.example.game"));
        BusinessPackageInfoBean info = db.getPackageInfo("com.example.game");
        assertEquals("com.example.game", info.packagename);
        assertEquals("http://files.example/game.apk", info.apkUrl);
        assertEquals("7", info.versionCode);
        assertEquals("abc", info.apkMd5);
    }
}
