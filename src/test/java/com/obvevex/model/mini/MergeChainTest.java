/*
 * Runs the picker's Next against a pack placed where the download saves it, using real media, and
 * checks the output with ffprobe; ffmpeg and ffprobe must be on the path. Each test picks one
 * item, presses Next and reads mergePath from the started result screen. A second Next must reuse
 * the already cut pack clip. Cancel must stop the work before the result screen starts or
 * audio.mp4 is written.
 */
package com.obvevex.model.mini;

import android.content.Intent;
import android.view.View;

import com.editor.app.core.dialog.LoadingDialog;
import com.obvevex.model.mini.activity.FilesActivity;
import com.obvevex.model.mini.activity.MergeActivity;
import com.obvevex.model.mini.base.AppConfig;
import com.premierleague.e1541.t3vmstudio.R;

import app.editor.media.FileUtils2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Next in the picker: the pack's clip and the user's pick are cut, joined and given the pack's music.
 */
@RunWith(RobolectricTestRunner.class)
public class MergeChainTest {
    /**
     * Set by pickAndNext, which must run before nextMergePath and the asserts that use it.
     */
    private FilesActivity files;

    @Before
    public void pickedAndPackReady() throws Exception {
        TestSupport.reset();
        TestSupport.network(true);
        // The pack is placed as if downloaded, so the picker only needs to unpack it.
        TestSupport.packDownloaded();
    }

    private void pickAndNext(File media, String mime) throws Exception {
        // A duration of 3000 is given; this item is the library's only row, so it sits at grid
        // position 0.
        TestSupport.addMedia(media.getName(), mime, Files.readAllBytes(media.toPath()), 3000);
        files = TestSupport.openFiles();
        TestSupport.item(files.findViewById(R.id.files_grid), 0).performClick();
        TestSupport.press(files.findViewById(R.id.files_next));
    }

    private String nextMergePath() throws Exception {
        // Peeking leaves the intent queued, so getNextStartedActivity below still returns it. The
        // media work gets up to 60 seconds.
        TestSupport.waitUntil(60, () -> shadowOf(files).peekNextStartedActivity() != null);
        Intent intent = shadowOf(files).getNextStartedActivity();
        assertEquals(MergeActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("mergePath");
    }

    private static String probe(String path) throws Exception {
        // compact=p=0:nk=1 prints bare values joined by |, one line per stream and then one for
        // the format. Here that is video with width and height, then audio, then the duration.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height",
                "-show_entries", "format=duration", "-of", "compact=p=0:nk=1", path).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // All output is read before waitFor, so the process cannot block on a full pipe.
        process.waitFor();
        return out;
    }

    @Test
    public void nextCutsJoinsAndAddsMusicThenOpensTheResult() throws Exception {
        pickAndNext(TestSupport.photo(), "image/jpeg");
        String mergePath = nextMergePath();

        String[] lines = probe(mergePath).trim().split("\n");
        // The video stream must match the canvas size, even though the photo is 1280 by 720.
        assertEquals("video|" + AppConfig.canvasWidth + "|" + AppConfig.canvasHeight, lines[0]);
        assertTrue(lines[1].startsWith("audio"));
        // The joined length must be 4 seconds within 0.3.
        assertEquals(4.0, Double.parseDouble(lines[2]), 0.3);
        // The transition's temporary file for slot 1 must still exist after the join.
        assertTrue(new File(AppConfig.transitionTempPaths.get(1)).exists());

        File packClip = new File(AppConfig.draftsDir, "V1.mp4");
        long cutAt = packClip.lastModified();
        // Sleeping 1.1 seconds makes a rewrite visible even where file times have one-second
        // steps. The unchanged time then shows the second Next reused V1.mp4.
        Thread.sleep(1100);
        TestSupport.press(files.findViewById(R.id.files_next));
        assertTrue(new File(nextMergePath()).exists());
        assertEquals(cutAt, packClip.lastModified());
    }

    @Test
    public void cancelStopsTheWork() throws Exception {
        pickAndNext(TestSupport.clip(), "video/mp4");
        // Right after Next, the latest dialog is the loading dialog.
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        // The pick's copy in drafts comes just before its clip is cut.
        TestSupport.waitUntil(30, () -> new File(AppConfig.draftsDir).list((dir, name) -> name.endsWith(".mp4") && !name.startsWith("V")).length > 0);
        loading.findViewById(R.id.loading_cancel).performClick();
        assertFalse(loading.isShowing());

        // Uses waitUntil as a 4-second pause that keeps the main looper running; nothing may start
        // during it.
        long end = System.currentTimeMillis() + 4000;
        TestSupport.waitUntil(5, () -> System.currentTimeMillis() > end);
        assertNull(shadowOf(files).peekNextStartedActivity());
        // No audio.mp4 in storage path 6 shows that the music step never ran.
        assertFalse(new File(FileUtils2.getStoragePath(files, 6), "audio.mp4").exists());
    }
}
