// Stand-in for mobile-ffmpeg: runs the machine's ffmpeg program and returns its exit code.
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static volatile Process process;

    public static int execute(String[] arguments) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-hide_banner", "-loglevel", "error"));
        cmd.addAll(Arrays.asList(arguments));
        try {
            Process p = new ProcessBuilder(cmd)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(ProcessBuilder.Redirect.INHERIT)
                    .start();
            process = p;
            try {
                return p.waitFor();
            } finally {
                process = null;
            }
        } catch (IOException | InterruptedException e) {
            return 1;
        }
    }

    public static void cancel() {
        Process p = process;
        if (p != null) {
            // Killing the process makes execute return that process's exit status, not the
            // library's fixed cancel code 255.
            p.destroy();
        }
    }
}
