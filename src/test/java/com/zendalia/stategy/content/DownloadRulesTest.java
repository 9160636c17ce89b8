/*
 * Drives the DownloadManager2 singleton against the content server. One listener records the state
 * of every finished report, in order, while a game is downloaded, stopped and restarted, and then
 * a missing file is asked for. Each test gets a new folder under java.io.tmpdir named with
 * nanoTime, so files from earlier runs are not seen.
 */
package com.zendalia.stategy.content;

import static com.zendalia.stategy.Wait.until;
import static org.junit.Assert.*;

import com.zendalia.stategy.content.download.DownloadInfo;
import com.zendalia.stategy.content.download.DownloadInfo2;
import com.zendalia.stategy.content.download.DownloadManager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The app's download manager: progress to the real length, stop and restart, the failure path. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    static final String APK = "http://api.content-hub.example/apk/download/game.apk";
    /**
     * The expected size is read from the file the server sends, so the check follows whatever that
     * file holds; a missing file gives 0.
     */
    static final long LENGTH = new File("stubs/data/apk/game.apk").length();

    File dir;

    @Before
    public void setUp() {
        standin.StandInServer.ensureStarted();
        dir = new File(System.getProperty("java.io.tmpdir"), "dl-" + System.nanoTime());
        dir.mkdirs();
    }

    @Test
    public void managerTakesAFolderOrAFileRestartsAStoppedDownloadAndFailsAMissingOne() throws Exception {
        DownloadManager2 manager = DownloadManager2.getInstance();
        List<Integer> states = new ArrayList<>();
        DownloadManager2.DownloadListener2 listener = new DownloadManager2.DownloadListener2() {
            @Override public void onDownloadFinished(DownloadInfo info) { states.add(info.getState()); }
            @Override public void onDownloadProgress(DownloadInfo info) { }
        };
        manager.addListener(listener);
        DownloadInfo2 game = new DownloadInfo2();
        game.setGameId(7);
        game.setDownloadUrl(APK);
        game.setName("星辰 之旅");
        manager.startDownload(game, dir.getPath());
        manager.startDownload(game, dir.getPath()); // already running: ignored
        until(() -> states.contains(2));
        manager.stopDownload(7);
        until(() -> states.contains(3));
        // The same DownloadInfo2 is started again, and the asserted list shows each start
        // reporting 1, 2 before its own last state.
        manager.startDownload(game, dir.getPath());
        until(() -> states.contains(4));
        DownloadInfo2 missing = new DownloadInfo2();
        missing.setGameId(8);
        missing.setDownloadUrl("http://api.content-hub.example/apk/download/none.apk");
        manager.startDownload(missing, dir.getPath());
        until(() -> states.contains(5));
        manager.removeListener(listener);
        // Three groups of three: the first start ends in 3 after stopDownload, the restart ends in
        // 4, and the missing url ends in 5. The duplicate start adds no reports.
        assertEquals(List.of(1, 2, 3, 1, 2, 4, 1, 2, 5), states);
        // The file name joins the game name, with its space turned into '_', to the id 7 and ends
        // in .apk, inside the given folder.
        assertEquals(new File(dir, "星辰_之旅_7.apk").getPath(), manager.getDownloadInfo(7).getPath());
        // Length and progress are read after the restart, so a restart that appended to the
        // stopped part or ended short fails here.
        assertEquals(LENGTH, new File(manager.getDownloadInfo(7).getPath()).length());
        assertEquals(100, manager.getDownloadInfo(7).getProgress());
    }
}
