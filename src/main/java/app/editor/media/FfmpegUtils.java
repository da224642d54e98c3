package app.editor.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.editor.app.core.task.TaskScheduler;
import com.obvevex.model.mini.base.AppConfig;
import com.obvevex.model.mini.base.MyApplication;
import com.premierleague.e1541.t3vmstudio.R;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The FFmpeg work behind Next: every command runs off the main thread and reports through the
 * handler. Once AppConfig.cancelled is set nothing more is sent; a failed command sends 0x00 with
 * an error text.
 */
public class FfmpegUtils {

    // Cuts the clip or still photo at path to duration ms at the canvas size and lists the result.
    public static void makeSingleVideo(Context context, String path, String output, long duration, int index, String mergeListPath, Handler handler, int what) {
        TaskScheduler.runInBackground(new Runnable() {
            @Override
            public void run() {
                String size = AppConfig.canvasWidth + ":" + AppConfig.canvasHeight;
                List<String> args = new ArrayList<>();
                if (path.toLowerCase().matches(".*\\.(jpe?g|png|webp)$")) {
                    args.addAll(Arrays.asList("-loop", "1", "-framerate", "30"));
                }
                args.addAll(Arrays.asList("-t", String.valueOf(duration / 1000.0), "-i", path, "-an",
                        "-vf", "scale=" + size + ":force_original_aspect_ratio=decrease,pad=" + size + ":(ow-iw)/2:(oh-ih)/2,setsar=1,fps=30",
                        "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", output));
                if (!execute(args, handler)) {
                    return;
                }
                try (FileWriter writer = new FileWriter(mergeListPath, true)) {
                    writer.write("file '" + output + "'\r\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                AppConfig.templatePaths.put(index, output);
                send(handler, what, output);
            }
        });
    }

    // Joins the clips that the list file names.
    public static void mergeVideo(String output, String listPath, Handler handler, int what) {
        TaskScheduler.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (execute(Arrays.asList("-f", "concat", "-safe", "0", "-i", listPath, "-c", "copy", output), handler)) {
                    send(handler, what, output);
                }
            }
        });
    }

    // Lays the pack's first audio file, looped, under the video.
    public static void addAudio(String source, Handler handler, int what) {
        TaskScheduler.runInBackground(new Runnable() {
            @Override
            public void run() {
                String audio = AppConfig.resourceRoot + AppConfig.audioBeans.get(0).getSource().getFilePath();
                String output = FileUtils2.getStoragePath(MyApplication.appContext, 6) + "audio.mp4";
                if (execute(Arrays.asList("-i", source, "-stream_loop", "-1", "-i", audio, "-map", "0:v", "-map", "1:a",
                        "-c:v", "copy", "-c:a", "aac", "-shortest", output), handler)) {
                    send(handler, what, output);
                }
            }
        });
    }

    // Saves the clip's first frame for the transition that leads into slot index.
    public static void createTransitionImage(String source, int index) {
        String output = FileUtils2.getStoragePath(MyApplication.appContext, 4) + "transition" + index + ".png";
        if (FFmpeg.execute(new String[]{"-i", source, "-frames:v", "1", output}) == 0) {
            AppConfig.transitionTempPaths.put(index, output);
        }
    }

    // Ends the running command; nothing more is sent until the next run clears AppConfig.cancelled.
    public static void stop() {
        AppConfig.cancelled = true;
        FFmpeg.cancel();
    }

    private static boolean execute(List<String> args, Handler handler) {
        int code = FFmpeg.execute(args.toArray(new String[0]));
        if (AppConfig.cancelled) {
            return false;
        }
        if (code != 0) {
            send(handler, 0x00, MyApplication.appContext.getString(R.string.video_fail));
            return false;
        }
        return true;
    }

    private static void send(Handler handler, int what, String obj) {
        if (!AppConfig.cancelled) {
            Message message = new Message();
            message.what = what;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }
}
