/*
 * Walks the update flow on a bare Activity. startCheck shows a first dialog, and the server's
 * answer brings an offer. Confirming it shows a progress dialog while UpdateState.isUpdating is
 * set, and the end closes that dialog and starts an install activity. Dialogs are told apart by
 * the identity of ShadowDialog's latest dialog, so each step waits for a new one rather than for a
 * given type.
 */
package com.zendalia.stategy.content;

import static com.zendalia.stategy.Wait.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.tmgp.qjnn.gl.vivo.R;
import com.zendalia.stategy.content.updata.UpdateChecker;
import com.zendalia.stategy.content.updata.UpdateState;
import com.zendalia.stategy.global.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The Me tab's update check: the server's offer, the download with progress, the install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Waits until some dialog other than after is the latest one; when after is null, any shown
     * dialog ends the wait.
     */
    static Dialog nextDialog(Dialog after) throws InterruptedException {
        until(() -> ShadowDialog.getLatestDialog() != after);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void offeredUpdateDownloadsWithProgressAndInstalls() throws Exception {
        standin.StandInServer.ensureStarted();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateChecker checker = UpdateChecker.getInstance(activity);
        checker.setActivity(activity);
        checker.startCheck();
        Dialog checking = ShadowDialog.getLatestDialog();
        Dialog offer = nextDialog(checking);
        assertEquals("发现新版本 2.5.6", ((TextView) offer.findViewById(R.id.tv_wife_title)).getText().toString());
        offer.findViewById(R.id.tv_wife_confirm).performClick();
        // Read right after the click with no wait, so the progress dialog must appear on the click
        // itself.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(UpdateState.isUpdating);
        until(() -> !UpdateState.isUpdating);
        assertFalse(progress.isShowing());
        // The install activity is recorded on the application rather than on the activity, and its
        // data path must point at a file exactly as long as the served update.
        Intent install = shadowOf((android.app.Application) MyApplication.getAppContext()).getNextStartedActivity();
        assertEquals(new File("stubs/data/apk/update.apk").length(), new File(install.getData().getPath()).length());
    }
}
