package app.editor.media;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {

    public static void copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A folder under the cache dir, made if missing, ending in "/": 4 previews, 5 template packs,
     * 6 joined video, 7 finished videos.
     */
    public static String getStoragePath(Context context, int type) {
        String name;
        switch (type) {
            case 4:
                name = "preview";
                break;
            case 5:
                name = "template";
                break;
            case 6:
                name = "merge";
                break;
            default:
                name = "output";
                break;
        }
        File dir = new File(MediaEditorUtils.getCacheDirPath(context), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static void clearDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
    }

    public static void clearDirectoryExceptZip(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().endsWith(".zip")) {
                    deleteRecursively(file);
                }
            }
        }
    }

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
