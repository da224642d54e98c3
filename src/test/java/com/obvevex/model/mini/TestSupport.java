/*
 * Shared setup and input helpers for the tests. A test usually resets the shared statics, then
 * sets the network and top task. Next it adds library rows, and provides the pack either from a
 * localhost server or as a zip already in the download spot. Finally it walks from the main screen
 * into the picker. Media files come from ffmpeg and are cached in a temp folder. The pack's
 * password comes from the same key function the app uses. The wait and touch helpers drive the
 * paused main looper.
 */
package com.obvevex.model.mini;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvevex.model.mini.activity.FilesActivity;
import com.obvevex.model.mini.activity.MainActivity;
import com.obvevex.model.mini.base.AppConfig;
import com.premierleague.e1541.t3vmstudio.R;
import com.sun.net.httpserver.HttpServer;

import app.editor.media.FileUtils2;
import app.editor.media.MediaEditorUtils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the phone's media library, network and top task, media made with ffmpeg,
 * the sample template's pack zipped with its key and served on localhost, and user input.
 */
final class TestSupport {
    /**
     * media() checks only whether a file exists here, so a changed argument list has no effect
     * until the old file is deleted.
     */
    static final File FIXTURES = new File(System.getProperty("java.io.tmpdir"), "fixtures");
    /**
     * Pack config with image, font and foreground effects at zIndex 3, 2 and 1, one music file,
     * and one 500-long transition into slot 1. DownloadTest checks its parsed form.
     */
    static final String CONFIG = "{\"effect\":["
            + "{\"type\":\"image\",\"position\":\"FULL\",\"zIndex\":3,\"source\":{\"filePath\":\"resources/image/frame.png\"}},"
            + "{\"type\":\"font\",\"position\":\"20,40;320,60\",\"zIndex\":2,\"font\":{\"text\":\"City Lights\",\"editable\":true}},"
            + "{\"type\":\"foreground\",\"position\":\"0,0;360,120\",\"zIndex\":1}],"
            + "\"audio\":[{\"source\":{\"filePath\":\"resources/audio/music.m4a\"}}],"
            + "\"transition\":[{\"position\":1,\"duration\":500,\"source\":{\"filePath\":\"resources/transition/fade.glsl\"}}]}";

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    // A fresh start's shared state: the statics outlive each test's application.
    static void reset() {
        MediaEditorUtils.clearCaches();
        AppConfig.mediaByPath.clear();
        AppConfig.transitionTempPaths.clear();
        // resourceRoot and cancelled are restored too, so an earlier unpack or cancel does not
        // carry into the next test.
        AppConfig.resourceRoot = "";
        AppConfig.cancelled = false;
        // Registers mp4 and jpg so file names with those extensions resolve to their MIME types.
        MimeTypeMap mimes = MimeTypeMap.getSingleton();
        shadowOf(mimes).addExtensionMimeTypeMapping("mp4", "video/mp4");
        shadowOf(mimes).addExtensionMimeTypeMapping("jpg", "image/jpeg");
    }

    // Made once per run by ffmpeg; args are its input options.
    static File media(String name, String... args) throws Exception {
        File file = new File(FIXTURES, name);
        if (!file.exists()) {
            FIXTURES.mkdirs();
            ProcessBuilder builder = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error");
            // Builds ffmpeg -y -loglevel error, then the input options, then the output path last.
            Collections.addAll(builder.command(), args);
            builder.command().add(file.getPath());
            // inheritIO puts ffmpeg's errors in the test log, and a non-zero exit fails the test.
            assertTrue(builder.inheritIO().start().waitFor() == 0);
        }
        return file;
    }

    static File clip() throws Exception {
        // A 3-second 360 by 640 clip at 30 fps, the sample canvas size, with a fixed low
        // quantizer.
        return media("clip.mp4", "-f", "lavfi", "-i", "testsrc2=size=360x640:rate=30", "-t", "3", "-pix_fmt", "yuv420p", "-c:v", "libx264", "-qp", "10");
    }

    static File photo() throws Exception {
        // A single 1280 by 720 frame, landscape against the portrait canvas.
        return media("photo.jpg", "-f", "lavfi", "-i", "testsrc2=size=1280x720", "-frames:v", "1", "-q:v", "1");
    }

    /**
     * Adds one second per row to DATE_ADDED, so rows added within the same second still sort
     * newest last.
     */
    private static int added;

    // A row of the phone's media library in DCIM/Camera, with the file's bytes; the last added is the newest.
    static Uri addMedia(String name, String mime, byte[] bytes, long duration) throws Exception {
        boolean video = mime.startsWith("video");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/");
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.SIZE, bytes.length);
        values.put(MediaStore.MediaColumns.DURATION, duration);
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000 + added++);
        // The MIME prefix chooses between the video and image library tables.
        Uri uri = context().getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The row gets real content; try-with-resources closes the stream.
        try (OutputStream out = context().getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri;
    }

    static void network(boolean on) {
        ConnectivityManager manager = context().getSystemService(ConnectivityManager.class);
        // On gives a connected Wi-Fi network. Off clears the active network, which
        // isNetworkAvailable reads as offline.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void setTopActivity(Class<?> activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context(), activity);
        // Replaces the task list with this single task.
        shadowOf(context().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    // The sample template's pack, zipped with the key that the app builds for it.
    static File pack() throws Exception {
        // A new temp folder on each call keeps Files.copy from failing on a file that already
        // exists.
        File dir = Files.createTempDirectory("pack").toFile();
        File video = new File(dir, "resources/video/intro.mp4");
        File audio = new File(dir, "resources/audio/music.m4a");
        File shader = new File(dir, "resources/transition/fade.glsl");
        shader.getParentFile().mkdirs();
        video.getParentFile().mkdirs();
        audio.getParentFile().mkdirs();
        Files.copy(clip().toPath(), video.toPath());
        // Six seconds of a 440 Hz sine tone, encoded as AAC.
        Files.copy(media("music.m4a", "-f", "lavfi", "-i", "sine=frequency=440:duration=6", "-c:a", "aac").toPath(), audio.toPath());
        // A minimal GLSL transition that blends the two frames by progress.
        Files.write(shader.toPath(), "vec4 transition(vec2 uv) { return mix(getFromColor(uv), getToColor(uv), progress); }".getBytes());
        Files.write(new File(dir, "config.v1.json").toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "visual.json").toPath(), "[{\"type\":\"vignette\",\"zIndex\":1}]".getBytes());
        File zip = new File(dir, "demo01.zip");
        ZipParameters parameters = encrypted();
        // The password is built by the same buildTemplateKey the app uses, so the app can open the
        // zip; DownloadTest shows a different password makes unpack fail.
        ZipFile zipFile = new ZipFile(zip, MediaEditorUtils.buildTemplateKey("demo01", "tpl").toCharArray());
        zipFile.addFile(new File(dir, "config.v1.json"), parameters);
        zipFile.addFile(new File(dir, "visual.json"), parameters);
        // addFolder keeps the resources folder in entry names, giving resources/... paths that
        // match the config's filePath values.
        zipFile.addFolder(new File(dir, "resources"), parameters);
        return zip;
    }

    static ZipParameters encrypted() {
        ZipParameters parameters = new ZipParameters();
        // Standard zip password encryption, also used for DownloadTest's zip with the wrong
        // password.
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        return parameters;
    }

    // The pack as already downloaded, so that FilesActivity unpacks it without the network.
    static void packDownloaded() throws Exception {
        // Placed under storage path 5 as demo01.zip, where DownloadTest expects the downloaded
        // pack.
        Files.copy(pack().toPath(), new File(FileUtils2.getStoragePath(context(), 5), "demo01.zip").toPath());
    }

    // Serves the pack at the sample template's epUrl; a null zip answers 404.
    static HttpServer serve(File zip) throws Exception {
        // A fixed port on localhost, so the previous server must be stopped before this binds
        // again.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/packs/demo01.zip", exchange -> {
            byte[] body = zip == null ? new byte[0] : Files.readAllBytes(zip.toPath());
            // Length -1 sends a 404 with no body; a 200 sends the exact length of the zip.
            exchange.sendResponseHeaders(zip == null ? 404 : 200, zip == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    // Runs the main thread until the condition holds, for at most the given seconds.
    static void waitUntil(int seconds, BooleanSupplier condition) throws InterruptedException {
        // Each round moves the paused main looper 100 ms of simulated time, then sleeps 20 ms of
        // real time so background threads can post. One last check fails the test with "timed
        // out".
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void press(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the view's corner at the same instant make a tap that reaches touch
        // listeners, which performClick does not call.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static View item(RecyclerView list, int position) {
        // Measures 1080 wide and up to 1920 tall, then lays out, so the RecyclerView binds its
        // rows. A position outside that area has no holder and throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // From the app's start: taps the sample template and opens the picker with what the tap sent.
    static FilesActivity openFiles() throws InterruptedException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The first started activity is the picker intent; the loop drains the rest, so later
        // checks see only new starts.
        shadowOf((ListView) main.findViewById(R.id.main_list)).performItemClick(0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request
        }
        // Robolectric does not launch started activities itself, so the picker is built from the
        // captured intent.
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class, intent).setup().get();
        RecyclerView grid = files.findViewById(R.id.files_grid);
        // Waits up to 10 seconds for the grid to get its adapter.
        waitUntil(10, () -> grid.getAdapter() != null);
        return files;
    }
}
