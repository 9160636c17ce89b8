package com.zendalia.stategy.content;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.a.a.c_2;
import com.a.a.e.a.d;
import com.a.a.e.e;
import com.zendalia.stategy.content.download.DownloadInfo;
import com.zendalia.stategy.content.download.DownloadInfo2;
import com.zendalia.stategy.content.download.DownloadManager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** The downloader's rules: progress to the real length, resume from a part, the failure path, cancel. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    static final String APK = "http://api.content-hub.example/apk/download/game.apk";
    static final long LENGTH = new File("stubs/data/apk/game.apk").length();

    static class Recorder extends d<File> {
        final List<String> events = new ArrayList<>();
        long lastTotal, lastCurrent;
        File result;

        @Override public void a() { events.add("start"); }
        @Override public void a(long total, long current, boolean up) { lastTotal = total; lastCurrent = current; }
        @Override public void b() { events.add("cancelled"); }
        @Override public void a(e<File> info) { result = info.a; events.add("success"); }
        @Override public void a(com.a.a.d.c error, String msg) { events.add("failure " + error.a()); }
        boolean ended() { return events.size() > 1; }
    }

    static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    File dir;

    @Before
    public void setUp() {
        standin.StandInServer.ensureStarted();
        dir = new File(System.getProperty("java.io.tmpdir"), "dl-" + System.nanoTime());
        dir.mkdirs();
    }

    @Test
    public void resumesFromThePartAlreadyWrittenAndReportsTheWholeLength() throws Exception {
        File target = new File(dir, "game.apk");
        try (RandomAccessFile part = new RandomAccessFile(new File("stubs/data/apk/game.apk"), "r");
             java.io.FileOutputStream out = new java.io.FileOutputStream(target)) {
            byte[] head = new byte[10000];
            part.readFully(head);
            out.write(head);
        }
        Recorder r = new Recorder();
        new c_2("UA").a(APK, target.getPath(), true, false, r);
        until(r::ended);
        assertEquals(List.of("start", "success"), r.events);
        assertEquals(LENGTH, r.lastTotal);
        assertEquals(LENGTH, r.lastCurrent);
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File("stubs/data/apk/game.apk").toPath()),
                java.nio.file.Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aMissingFileFailsAndACancelStops() throws Exception {
        Recorder missing = new Recorder();
        new c_2("UA").a("http://api.content-hub.example/apk/download/none.apk", new File(dir, "x.apk").getPath(), false, false, missing);
        until(missing::ended);
        assertEquals(List.of("start", "failure 404"), missing.events);

        Recorder stopped = new Recorder();
        com.a.a.e.c<File> task = new c_2("UA").a(APK, new File(dir, "y.apk").getPath(), false, false, stopped);
        until(() -> stopped.lastCurrent > 0);
        task.k();
        until(stopped::ended);
        assertEquals(List.of("start", "cancelled"), stopped.events);
        assertTrue(stopped.lastCurrent < LENGTH);
    }

    @Test
    public void managerTakesAFolderOrAFileAndRestartsAStoppedDownload() throws Exception {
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
        manager.startDownload(game, dir.getPath());
        until(() -> states.contains(4));
        manager.removeListener(listener);
        assertEquals(List.of(1, 2, 3, 1, 2, 4), states);
        assertEquals(new File(dir, "星辰_之旅_7.apk").getPath(), manager.getDownloadInfo(7).getPath());
        assertEquals(LENGTH, new File(manager.getDownloadInfo(7).getPath()).length());
        assertEquals(100, manager.getDownloadInfo(7).getProgress());
    }
}
