/*
 * Checks the picker's pack download against a local HTTP server. A served pack must be saved,
 * unpacked and parsed into AppConfig's lists. A 404, or a saved zip that cannot be unpacked, must
 * lead to a retry dialog when Next is pressed. Each test assigns the server field, because the
 * @After hook stops it after every test.
 */
package com.obvevex.model.mini;

import com.editor.app.core.dialog.ConfirmDialog;
import com.obvevex.model.mini.activity.FilesActivity;
import com.obvevex.model.mini.base.AppConfig;
import com.premierleague.e1541.t3vmstudio.R;
import com.sun.net.httpserver.HttpServer;

import app.editor.media.FileUtils2;

import net.lingala.zip4j.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Must be set by every test, since stopServer calls stop on it without a null check; stopping
     * frees the fixed port for the next test.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadsUnpacksAndParsesThePack() throws Exception {
        TestSupport.reset();
        TestSupport.network(true);
        server = TestSupport.serve(TestSupport.pack());
        TestSupport.openFiles();
        // Waits up to 30 seconds for visual.json in the drafts folder. The test takes this file as
        // the sign that download and unpack are done.
        TestSupport.waitUntil(30, () -> new File(AppConfig.draftsDir, "visual.json").exists());

        assertTrue(new File(FileUtils2.getStoragePath(TestSupport.context(), 5), "demo01.zip").exists());
        // The pack is expected to unpack under a cache/template/demo01/ folder, which becomes the
        // root for its relative resource paths.
        assertTrue(AppConfig.resourceRoot.endsWith("cache/template/demo01/"));
        // The config lists image, font and foreground. imageEffects is expected to hold foreground
        // first and image second, while the font goes to fontEffects.
        assertEquals("foreground", AppConfig.imageEffects.get(0).getType());
        assertEquals("image", AppConfig.imageEffects.get(1).getType());
        // The image's position FULL in the config is expected back as the corners 0,0;720,1280.
        assertEquals("0,0;720,1280", AppConfig.imageEffects.get(1).getPosition());
        assertEquals(1, AppConfig.fontEffects.size());
        assertEquals("resources/audio/music.m4a", AppConfig.audioBeans.get(0).getSource().getFilePath());
        assertEquals(1500, AppConfig.transitions.get(1).getStartTime());
        assertEquals(2000, AppConfig.transitions.get(1).getEndTime());

        // The template picked again parses the pack again, with its one editable font.
        TestSupport.openFiles();
        TestSupport.waitUntil(30, () -> new File(AppConfig.draftsDir, "visual.json").exists());
        assertEquals(1, AppConfig.editableFonts.size());
    }

    // With the server answering 404: picks a long clip, presses Next and waits for the retry dialog.
    private void nextUntilTheRetryDialog() throws Exception {
        TestSupport.reset();
        TestSupport.network(true);
        // With serve(null), every pack request gets a 404.
        server = TestSupport.serve(null);
        // A duration of 5000 keeps the clip above the picker's length check; FilesActivityTest
        // shows that a 1000 clip is refused.
        TestSupport.addMedia("long.mp4", "video/mp4", new byte[60000], 5000);
        FilesActivity files = TestSupport.openFiles();
        TestSupport.item(files.findViewById(R.id.files_grid), 0).performClick();
        TestSupport.press(files.findViewById(R.id.files_next));
        // The latest dialog turning into a ConfirmDialog is the sign that the failed download was
        // handled.
        TestSupport.waitUntil(10, () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
    }

    @Test
    public void aFailedDownloadOffersARetryOnNext() throws Exception {
        nextUntilTheRetryDialog();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_left).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPackThatFailsToUnpackOffersADownloadAgainOnNext() throws Exception {
        File zip = new File(FileUtils2.getStoragePath(TestSupport.context(), 5), "demo01.zip");
        // Puts a zip encrypted with a different password where the download saves the pack. The
        // pack is then present but cannot be unpacked.
        new ZipFile(zip, "wrong key".toCharArray()).addFile(TestSupport.photo(), TestSupport.encrypted());
        nextUntilTheRetryDialog();
        // The failed unpack is expected to delete the bad zip, so that a retry downloads it
        // afresh.
        assertFalse(zip.exists());
    }
}
