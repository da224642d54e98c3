/*
 * Exercises the screen that renders a joined video. A finished render shows 100%, saves to the
 * media library, plays and pauses, and offers share and invite. While another activity is the top
 * task, the screen stays in its rendering state, and back or destroy ends the render. Private
 * fields are read by reflection to inspect the filter chain given to the exporter. Each test
 * builds a fresh controller through open().
 */
package com.obvevex.model.mini;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.daasuu.epf.filter.GlPngFilter;
import com.obvevex.model.mini.activity.MainActivity;
import com.obvevex.model.mini.activity.MergeActivity;
import com.obvevex.model.mini.base.AppConfig;
import com.premierleague.e1541.t3vmstudio.R;

import app.editor.media.FileUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MergeActivityTest {
    /**
     * Kept so tests can step the lifecycle through pause, stop, restart and resume.
     */
    private ActivityController<MergeActivity> controller;
    private MergeActivity merge;

    // Opens the result screen on a joined video, as FilesActivity does, with the given top task.
    private void open(Class<?> topActivity) throws Exception {
        TestSupport.reset();
        // The top task is set before the activity is built, so it is already in place when setup
        // runs.
        TestSupport.setTopActivity(topActivity);
        // mergePath points at the ffmpeg test clip, standing in for a joined video.
        Intent intent = new Intent(TestSupport.context(), MergeActivity.class).putExtra("mergePath", TestSupport.clip().getPath());
        controller = Robolectric.buildActivity(MergeActivity.class, intent).setup();
        merge = controller.get();
    }

    private void renderResult() throws Exception {
        open(MergeActivity.class);
        // shape_group becoming visible marks the result view; this needs MergeActivity as the top
        // task.
        TestSupport.waitUntil(30, () -> merge.findViewById(R.id.shape_group).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rendersSavesAndPlaysTheResult() throws Exception {
        File packs = new File(FileUtils2.getStoragePath(TestSupport.context(), 5));
        File zip = new File(packs, "demo01.zip");
        File unpacked = new File(packs, "demo01");
        // An unpacked pack folder and its zip are planted. After the render, the folder is
        // expected to be deleted and the zip kept.
        unpacked.mkdirs();
        zip.createNewFile();
        renderResult();

        assertEquals("100.0%", ((TextView) merge.findViewById(R.id.render_progress)).getText().toString());
        assertEquals(merge.getString(R.string.video_finish), ShadowToast.getTextOfLatestToast());
        // Exactly one row in the video library, the saved result.
        try (Cursor cursor = merge.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
        VideoView video = merge.findViewById(R.id.merge_video);
        ShadowVideoView shadowVideo = shadowOf(video);
        // Playback uses the library's content URI, not the temporary input path.
        assertTrue(shadowVideo.getVideoURIString().startsWith("content://media"));
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        assertTrue(zip.exists());
        assertFalse(unpacked.exists());

        // One press pauses the playing video. A second press, then a full lifecycle cycle, must
        // leave it paused at position 2000.
        TestSupport.press(video);
        assertEquals(ShadowVideoView.PAUSE, shadowVideo.getCurrentVideoState());
        TestSupport.press(video);
        controller.pause().stop().restart().start().resume();
        assertEquals(ShadowVideoView.PAUSE, shadowVideo.getCurrentVideoState());
        assertEquals(2000, video.getCurrentPosition());

        merge.findViewById(R.id.merge_back).performClick();
        Intent back = shadowOf(merge).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Back returns to MainActivity with only FLAG_ACTIVITY_CLEAR_TOP set, so activities above
        // it are removed.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
    }

    @Test
    public void backDuringTheRenderCloses() throws Exception {
        // Another screen on top keeps the render screen from switching to the result.
        open(MainActivity.class);
        // While rendering, the render group and the back button are both shown.
        assertEquals(View.VISIBLE, merge.findViewById(R.id.merge_group).getVisibility());
        assertEquals(View.VISIBLE, merge.findViewById(R.id.merge_back).getVisibility());
        merge.findViewById(R.id.merge_back).performClick();
        assertTrue(merge.isFinishing());
        // Back during the render finishes the screen without starting any other screen.
        assertNull(shadowOf(merge).getNextStartedActivity());
    }

    @Test
    public void leavingDuringTheRenderStopsTheProgress() throws Exception {
        open(MainActivity.class);
        TextView progress = merge.findViewById(R.id.render_progress);
        // Waits until the progress text moves past 0.0%, so that text staying frozen afterwards
        // proves the stop.
        TestSupport.waitUntil(10, () -> !progress.getText().toString().equals("0.0%"));
        controller.pause().stop().destroy();
        String shown = progress.getText().toString();
        // Five simulated seconds run on the main looper. Unchanged text means no progress update
        // lands after destroy.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, progress.getText().toString());
    }

    @Test
    public void closesWithoutAMergePathAndSaysWhenTheExportFails() throws Exception {
        // Without a mergePath extra the screen finishes right away.
        assertTrue(Robolectric.buildActivity(MergeActivity.class).setup().get().isFinishing());
        Intent intent = new Intent(TestSupport.context(), MergeActivity.class).putExtra("mergePath", "/no/such/temp.mp4");
        MergeActivity failed = Robolectric.buildActivity(MergeActivity.class, intent).setup().get();
        // A missing input file makes the export fail, and the screen closes with the failure
        // toast.
        TestSupport.waitUntil(10, failed::isFinishing);
        assertEquals(failed.getString(R.string.video_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScreeningConfigAddsItsOverlayOnce() throws Exception {
        File screening = new File(AppConfig.draftsDir, "screening.json");
        // The screening config, one entry with sourceId 2, exists only while the screen is set up;
        // it is deleted right after open().
        Files.write(screening.toPath(), "[{\"sourceId\":2}]".getBytes());
        open(MainActivity.class);
        screening.delete();
        // Walks exporter, pipeline, the first timed filter and its filter group by field name.
        // Exactly one GlPngFilter in the group shows the overlay was added once.
        Object pipeline = field(field(merge, "exporter"), "pipeline");
        Object group = field(((List<?>) field(pipeline, "timedFilters")).get(0), "filter");
        assertEquals(1, ((List<?>) field(group, "filters")).stream().filter(f -> f instanceof GlPngFilter).count());
    }

    // The filter chain that the render screen hands to the exporter.
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass is not found and throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        // Lets private fields be read.
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void shareAndInviteAfterTheResult() throws Exception {
        renderResult();
        TestSupport.press(merge.findViewById(R.id.merge_shape));
        Intent chooser = shadowOf(merge).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals("com.premierleague.e1541.t3vmstudio.fileprovider", send.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getAuthority());
        assertEquals(merge.getString(R.string.share_video_text), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains(AppConfig.eventNameSend));
        // A second share press starts nothing.
        TestSupport.press(merge.findViewById(R.id.merge_shape));
        assertNull(shadowOf(merge).getNextStartedActivity());

        // More opens a VIEW intent for the invite link and logs the open event as the second
        // analytics entry.
        TestSupport.press(merge.findViewById(R.id.merge_more));
        Intent invite = shadowOf(merge).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, invite.getAction());
        assertTrue(invite.getDataString().startsWith("https://links.example"));
        assertEquals("com.example.app", invite.getData().getQueryParameter("apn"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(1).msg.contains(AppConfig.eventNameOpen));
    }
}
