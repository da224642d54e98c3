/*
 * Static helpers for a media editor that fill and reset the shared collections and canvas settings
 * held in AppConfig. The resource path runs from unzipAndLoad, which extracts a password-protected
 * pack on a background thread, to loadConfigAndNotify, which waits for config.v1.json and passes
 * it to parseConfig. parseConfig turns the JSON into effect, audio and transition beans, and can
 * also add video beans. The handler then gets message 48, whose arg1 is 0 on success and 1 when
 * the pack failed to unpack. Other helpers copy picked content into the drafts directory, list
 * device media by folder, format counts and answer device queries.
 */
package app.editor.media;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;

import com.editor.app.core.task.TaskScheduler;

import com.daasuu.epf.bean.EffectBean;
import com.google.gson.Gson;
import com.obvevex.model.mini.activity.MainActivity;
import com.obvevex.model.mini.base.AppConfig;
import com.obvevex.model.mini.base.MyApplication;
import com.obvevex.model.mini.bean.AudioBean;
import com.obvevex.model.mini.bean.MediaBean;
import com.obvevex.model.mini.bean.SourceBean;
import com.obvevex.model.mini.bean.TemplateBean;
import com.obvevex.model.mini.bean.TransBean;
import com.obvevex.model.mini.bean.VideoBean;
import com.premierleague.e1541.t3vmstudio.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaEditorUtils {


    /**
     * Empties every shared list and map that parseConfig, applyTemplate and copyFileToDrafts fill,
     * because those methods only append or put and would otherwise mix in a previous project's
     * entries. Canvas size, templateDuration, resourceRoot and mediaByPath are left as they are.
     */
    public static void clearCaches(){
        AppConfig.selectedSources.clear();
        AppConfig.videoList.clear();
        AppConfig.audioBeans.clear();
        AppConfig.templatePaths.clear();
        AppConfig.sourceCache.clear();
        AppConfig.fontEffects.clear();
        AppConfig.editableFonts.clear();
        AppConfig.imageEffects.clear();
        AppConfig.transitions.clear();
        AppConfig.templateCache.clear();
    }


    public static void copyFileToDrafts(Uri uri,String path,Context context,int idx) {

        // selectedSources is keyed by idx, and the bean is written back under the same key at the
        // end. If nothing is stored there, no copy path is set.
        SourceBean sourceBean = AppConfig.selectedSources.get(idx);
        File out = new File(path);
        if (uri != null && sourceBean != null) {
            // From Android Q on, a content Uri is copied into draftsDir and the copy's path is
            // recorded. On older versions the given path is recorded as is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                String fileName = "";
                // The do/while(false) block runs once, so each break is an early exit to the
                // shared setCopyPath call. out keeps the given path unless a file Uri or a
                // finished copy replaces it.
                do {
                    if (uri.getScheme().equals("file")) {
                        out = new File(uri.getPath());
                        break;
                    }

                    if (!uri.getScheme().equals("content")) {
                        break;
                    }
                    ContentResolver contentResolver = context.getContentResolver();
                    // The two longs are added before the string joins, so the name is a number,
                    // not two numbers side by side. With millis 5000 and random 0.25, round(1250)
                    // gives 1250, the sum is 6250, and a video/mp4 type gives "6250.mp4".
                    fileName = System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000) + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        inputStream = contentResolver.openInputStream(uri);
                        File copied = new File(new File(AppConfig.draftsDir),fileName);
                        fileOutputStream = new FileOutputStream(copied);

                        // out is switched to the copy only after the whole stream has been
                        // written. If the copy throws, the recorded path stays the one passed in.
                        FileUtils.copy(inputStream, fileOutputStream);
                        out = copied;
                        fileOutputStream.close();
                        inputStream.close();
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    } finally {
                        FileUtils.closeQuietly(inputStream);
                        FileUtils.closeQuietly(fileOutputStream);
                    }
                }while (false);

                // Whichever branch ran, the recorded copy path is the absolute path of out: the
                // Uri's own file, the new draft copy, or the given path.
                sourceBean.setCopyPath(out.getAbsolutePath());
            } else {
                sourceBean.setCopyPath(path);
            }
            Log.d("TAG", "copyFileToDrafts: "+idx+" = "+out.getAbsolutePath());
            AppConfig.selectedSources.put(idx,sourceBean);
        }
    }



    /**
     * 指定精度舍入
     * @param v 进去舍入的值
     * @param scale 保留的小数位数
     * @param roundingMode 舍入的模式，比如四舍五入，向上取整，向下取整
     */
    public static double roundDouble(double v, int scale,int roundingMode)
    {
        // BigDecimal.valueOf starts from Double.toString(v), not the exact binary value, so 1.7
        // stays 1.7 rather than 1.6999... and ROUND_DOWN to one place keeps 1.7.
        BigDecimal bigDecimal  = BigDecimal.valueOf(v);
        // roundingMode takes BigDecimal's int ROUND_ constants. For example, 2.456 at scale 2
        // gives 2.46 with ROUND_HALF_UP and 2.45 with ROUND_DOWN.
        bigDecimal =  bigDecimal.setScale(scale, roundingMode);
        return bigDecimal.doubleValue();
    }

    public static int dpToPx(Context context, float f) {
        // The float result is truncated by the cast. At density 1.5, 3 dp gives 4.5, which becomes
        // 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, context.getResources().getDisplayMetrics());
    }


    // XORs every character of name + type + count with the total length
    public static String buildTemplateKey(String templateName,String type){

        // The key depends on the template name, the type and how many videos MainActivity lists
        // for that type. The XOR uses the length after the count is appended: "ab" + "v" + "2"
        // gives "abv2" of length 4, so each char is XORed with 4.
        String templateKey = templateName + type;
        ArrayList<MediaBean> filteredList = MainActivity.getMediaByType(type);
        int videoCount = TemplateBean.countVideos(filteredList);
        templateKey = templateKey + videoCount;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < templateKey.length(); i++) {
            char c = (char)(templateKey.charAt(i) ^ templateKey.length());
            builder.append(c);
        }

        return builder.toString();

    }

    /**
     * A missing or unreadable file gives "". Every line, the last included, is followed by "\n".
     */
    public static String readFileText(String filePath) {
        File file = new File(filePath);
        // A missing file is checked first, so the open below fails only in rarer cases, such as a
        // file that cannot be read.
        if(!file.exists()) return "";
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        // Content is decoded as UTF-8. If a read throws partway, the lines gathered so far are
        // still returned.
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(fis, StandardCharsets.UTF_8));

        StringBuilder builder = new StringBuilder("");
        String line;

        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return builder.toString();
    }


    public static String getCacheDirPath(Context context) {
        // When external storage is mounted, the app's external cache directory is used. Otherwise
        // the internal cache directory is used.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                context.getExternalCacheDir().getAbsolutePath() : context.getCacheDir().getAbsolutePath();
    }



    public static boolean isPackageInstalled(Context context,String packageName) {
        // Scans the full installed-package list with no flags and matches the exact package name.
        // It stops at the first match.
        List<PackageInfo>  packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            if (packageName.equals(packageInfos.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }


    public static boolean isNetworkAvailable(Context context) {
        // A null context, or no active network, gives false.
        boolean result = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                result = activeNetworkInfo.isAvailable();
            }
        }
        return result;
    }



    public static boolean isTopActivity(String key,Context context) {
        // Looks only at the first running task and tests whether its top activity's class name
        // contains key as a substring. For example, key "Main" matches "app.MainActivity".
        ComponentName componentName = ((ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
        String className = componentName.getClassName();
        return className.contains(key);
    }

    private static void sortEffectsByZIndex(){
        // Both effect lists are sorted by ascending zIndex, so lower values come first.
        // Collections.sort is stable, so effects with equal zIndex keep the order parseConfig
        // added them in.
        if(AppConfig.imageEffects.size()>0){
            Collections.sort(AppConfig.imageEffects, new Comparator<EffectBean>() {
                @Override
                public int compare(EffectBean o1, EffectBean o2) {
                    return o1.getzIndex()-o2.getzIndex();
                }
            });
        }

        if(AppConfig.fontEffects.size()>0){
            Collections.sort(AppConfig.fontEffects, new Comparator<EffectBean>() {
                @Override
                public int compare(EffectBean o1, EffectBean o2) {
                    return o1.getzIndex()-o2.getzIndex();
                }
            });

        }

    }


    public static String formatCount(long count){
        // Counts of 10000 and above are shown in units of 10000 with a "w" suffix, and counts of
        // 1000 and above in thousands with "k". Both round down to one decimal place: 12345 gives
        // "1.2w", 2599 gives "2.5k" and 999 stays "999".
        String result = String.valueOf(count);
        if(count/10000>=1){
            result = String.valueOf(roundDouble((double)count/10000,1, BigDecimal.ROUND_DOWN))+"w";
        }else if(count/1000>=1){
            result = String.valueOf(roundDouble(count/1000.0,1, BigDecimal.ROUND_DOWN))+"k";
        }
        return result;
    }

    private static void loadConfigAndNotify(String dir, Handler handler){
        // An empty result covers a missing, unreadable or empty config file. The method then
        // reschedules itself every 500 ms and returns, and it has no retry limit.
        String strText = readFileText(dir + "/config.v1.json");
        if(strText.equals("")){
            TaskScheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadConfigAndNotify(dir,handler);
                }
            },500);
            return;
        }

        // With append false, parseConfig skips the config's video array. Transitions then measure
        // their start times against the videos already in videoList, such as those applyTemplate
        // added.
        MediaEditorUtils.parseConfig(strText,false);
        // Sorting runs only after parsing, so both effect lists are in zIndex order before the
        // handler is told the resources are ready.
        sortEffectsByZIndex();

        // resourceRoot ends with "/" when set by unzipAndLoad, which is why the file name is
        // joined without a separator.
        File visualJson = new File(AppConfig.resourceRoot+"visual.json");
        if(visualJson.exists()){
            FileUtils2.copyFile(AppConfig.resourceRoot+"visual.json",
                    AppConfig.draftsDir+"/visual.json"
            );
        }
        Message msg = new Message();
        // What 48 with arg1 0 marks a finished load. unzipAndLoad sends the same what with arg1 1
        // on failure.
        msg.what = 48;
        msg.arg1 = 0;
        handler.sendMessage(msg);

    }



    /**
     * parse video config and load media resources
     */

    public static void parseConfig(String configFile,boolean append){

        try {
            // A JSONException anywhere ends parsing, and the entries added before it stay in the
            // shared lists.
            JSONObject jsonObject = new JSONObject(configFile);

            // The canvas is reset to 720x1280 before any FULL position is expanded. So FULL in a
            // config always becomes "0,0;720,1280", even after applyTemplate has set another size.
            AppConfig.canvasWidth = 720;
            AppConfig.canvasHeight = 1280;


            if(append && jsonObject.has("video")){
                JSONArray videoArray = jsonObject.getJSONArray("video");
                for(int i=0;i< videoArray.length();i++){
                    String videoJson = videoArray.getString(i);
                    VideoBean videoBean = new Gson().fromJson(videoJson,VideoBean.class);
                    videoBean.setIndex(i+1);
                    if(videoBean.getPosition().equals("FULL")){
                        videoBean.setPosition("0,0;"+AppConfig.canvasWidth+","+AppConfig.canvasHeight);
                    }
                    // templatePaths is keyed by the zero-based array position, while the bean index
                    // set above is one-based.
                    if(videoBean.getSourceId()!=0){
                        AppConfig.templatePaths.put(i,AppConfig.resourceRoot+videoBean.getSource().getFilePath());
                    }
                    AppConfig.videoList.add(videoBean);
                }
            }

            if (jsonObject.has("effect")) {
                JSONArray effectArray = jsonObject.getJSONArray("effect");
                for(int i=0;i< effectArray.length();i++){
                    String effectJson = effectArray.getString(i);
                    EffectBean effectBean = new Gson().fromJson(effectJson, EffectBean.class);
                    // Each effect's sourceId is set to its zero-based position in the effect
                    // array.
                    effectBean.setSourceId(i);
                    if(effectBean.getPosition().equals("FULL")){
                        effectBean.setPosition("0,0;"+AppConfig.canvasWidth+","+AppConfig.canvasHeight);
                    }
                    // Font effects go to fontEffects, and editable ones also go to editableFonts,
                    // so editableFonts is a subset of fontEffects. Image and foreground effects go
                    // to imageEffects, and effects of any other type are dropped.
                    if(effectBean.getType().equals("font")){
                       AppConfig.fontEffects.add(effectBean);
                       if(effectBean.getFont().isEditable()){
                           AppConfig.editableFonts.add(effectBean);
                       }
                    }else if(effectBean.getType().equals("image") || effectBean.getType().equals("foreground")) {
                        AppConfig.imageEffects.add(effectBean);
                    }
                }
            }


            if (jsonObject.has("audio")) {
                JSONArray audioArray = jsonObject.getJSONArray("audio");
                for(int i=0;i< audioArray.length();i++){
                    String audioJson = audioArray.getString(i);
                    AudioBean bean = new Gson().fromJson(audioJson, AudioBean.class);
                    // Audio beans are appended as parsed, in array order.
                    AppConfig.audioBeans.add(bean);
                }
            }

            if (jsonObject.has("transition")) {
                JSONArray transitionArray = jsonObject.getJSONArray("transition");
                for(int i=0;i< transitionArray.length();i++){
                    String transBeanJson = transitionArray.getString(i);
                    TransBean transBean = new Gson().fromJson(transBeanJson, TransBean.class);
                    long startTime = 0;
                    // A transition starts where the video at its position starts: the summed
                    // durations of the first position entries in videoList. With durations 3000
                    // and 2000 and position 2, the boundary is 5000; a 500 transition runs 4500 to
                    // 5000. Videos must already be loaded, or get(idx) fails.
                    for(int idx=0;idx<transBean.getPosition();idx++){
                        VideoBean videoBean = AppConfig.videoList.get(idx);
                        startTime += videoBean.getDuration();
                    }
                    // A transition longer than the time before its boundary gets start and end 0.
                    // For example, a boundary of 300 with a duration of 500 takes this branch.
                    if(startTime - transBean.getDuration() >= 0){
                        transBean.setStartTime(startTime - transBean.getDuration());
                        transBean.setEndTime(startTime);
                    }else{
                        transBean.setStartTime(0);
                        transBean.setEndTime(0);
                    }
                    // transitions is keyed by position, so a later transition at the same position
                    // replaces the earlier one.
                    AppConfig.transitions.put(transBean.getPosition(),transBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void applyTemplate(TemplateBean template){
        // Copies the template's duration to AppConfig, then takes the canvas size from its
        // resolution before any FULL holder is expanded.
        AppConfig.templateDuration = template.getDuration();

        String delims = "x";
        // The resolution is split on "x": "1080x1920" gives width 1080 and height 1920. A string
        // with no "x" splits into one part, so the current canvas size is kept.
        int targetWidth = template.getVirkerResolution().split(delims).length > 1?Integer.parseInt(template.getVirkerResolution().split(delims)[0]):AppConfig.canvasWidth;
        int targetHeight = template.getVirkerResolution().split(delims).length > 1?Integer.parseInt(template.getVirkerResolution().split(delims)[1]):AppConfig.canvasHeight;

        AppConfig.canvasWidth = targetWidth;
        AppConfig.canvasHeight = targetHeight;

        List<VideoBean> fastHolders = template.getFastHolder();
        // Template holders are appended after any videos already in videoList, and each gets a
        // one-based index from its place in the template list.
        for(int i=0;i<fastHolders.size();i++){
            VideoBean videoBean = fastHolders.get(i);
            videoBean.setIndex(i+1);
            if(videoBean.getPosition().equals("FULL")){
                videoBean.setPosition("0,0;"+AppConfig.canvasWidth+","+AppConfig.canvasHeight);
            }
            if(videoBean.getSourceId()!=0){
                // templatePaths uses the same zero-based keys as parseConfig, so paths from both
                // sources at the same position overwrite each other.
                AppConfig.templatePaths.put(i,AppConfig.resourceRoot+videoBean.getSource().getFilePath());
            }
            AppConfig.videoList.add(videoBean);
        }
    }

    /**
     * Each map entry becomes a string extra.
     */
    public static void logEvent(HashMap<String,String> event,String eventName) {
        // Each key is read through the iterator and its value fetched from the map. The whole
        // bundle is then logged under eventName.
        Bundle bundle = new Bundle();
        Iterator<String> keys = event.keySet().iterator();
        while (keys.hasNext()) {
            String next = keys.next();
            bundle.putString(next, event.get(next));
        }
        MyApplication.eventLogger.logEvent(eventName, bundle);
    }

    public static void loadMediaLibrary(Context context,HashMap<String, ArrayList<MediaBean>> filesMap){

        // The localized "all files" string is the key of the bucket that gets every item.
        String fileAll = context.getResources().getString(R.string.files_all);

        Cursor cursor = null;

        ContentResolver contentResolver = context.getContentResolver();

        ArrayList<MediaBean> mediaBeans = new ArrayList<>();

        try {
            // Videos are queried newest first. Rows whose file is no longer on disk are skipped,
            // and only files over 50000 bytes are kept.
            cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.Video.Media.DATE_ADDED + " DESC");
            while (cursor.moveToNext()) {
                String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                File videoF = new File(videoPath);
                if (!videoF.exists()) { //新增文件的时候,数据库的更新可能会延后,这样可能会导致出现 fnf 的情况
                    continue;
                }
                long videoId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String videoTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                long videoSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                if (videoSize>50000) { //50KB
                    long videoDuration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
                    // The last argument is 1 for videos here and 0 for images below. Only videos
                    // also pass their MediaStore id and duration.
                    MediaBean mediaBean = new MediaBean(videoId,videoTitle,videoPath,videoUri,videoSize,videoDuration,1);
                    mediaBean.setAddDate(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)));
                    mediaBeans.add(mediaBean);
                }
            }
            cursor.close();

            // Only JPEG and PNG images are queried. As with videos, missing files are skipped, and
            // only images over 30000 bytes are kept.
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Images.Media.MIME_TYPE + "= ? or " + MediaStore.Images.Media.MIME_TYPE + "= ?",
                    new String[]{
                            "image/jpeg",
                            "image/png"
                    },
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor.moveToNext()) {
                String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                File imageF = new File(imagePath);
                if (!imageF.exists()) {  //新增文件的时候,数据库的更新可能会延后,这样可能会导致出现 fnf 的情况
                    continue;
                }
                String imageTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                long imageSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                if (imageSize>30000) {//30kb
                    long imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                    MediaBean mediaBean = new MediaBean(imageTitle,imagePath,imageUri,imageSize,0);
                    mediaBean.setAddDate(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                    mediaBeans.add(mediaBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Each query is already newest first, but the two lists are simply joined, so they are
        // sorted again by DATE_ADDED, newest first, to interleave them.
        if(mediaBeans.size()>0){
            Collections.sort(mediaBeans, new Comparator<MediaBean>() {
                @Override
                public int compare(MediaBean o1, MediaBean o2) {
                    return Long.compare(o2.getAddDate(), o1.getAddDate());
                }
            });
        }

        // Each item goes into two buckets: the "all" bucket and the one named after its parent
        // directory. The lists in filesMap are appended to, not replaced, so repeated calls add
        // duplicates.
        for(MediaBean mediaBean:mediaBeans){
            String filePath = mediaBean.getPath();
            String key = fileAll;
            ArrayList<MediaBean> mlist;
            if (filesMap.containsKey(key)) {
                mlist = filesMap.get(key);
                if (mlist == null) {
                    mlist = new ArrayList();
                }
            } else {
                mlist = new ArrayList();
            }
            mlist.add(mediaBean);
            filesMap.put(key, mlist);

            String[] split = filePath.split("/");
            // The parent directory is the second-to-last path segment. For
            // "/storage/emulated/0/DCIM/Camera/a.jpg" the key is "Camera".
            key = split[split.length - 2];
            if (filesMap.containsKey(key)) {
                mlist = filesMap.get(key);
                if (mlist == null) {
                    mlist = new ArrayList();
                }
            } else {
                mlist = new ArrayList();
            }
            mlist.add(mediaBean);
            filesMap.put(key, mlist);
            // mediaByPath is keyed by absolute path, so a path seen twice keeps the later bean.
            AppConfig.mediaByPath.put(filePath,mediaBean);
        }
    }



    public static void unzipAndLoad(final String resourceZip, final String destDir, final String password, final Handler handler){
        // The password is given as a char array. A ZipException during setup is only printed, and
        // the monitor is still polled below.
        ZipFile zipFile = new ZipFile(resourceZip, password.toCharArray());
        try {
            // With runInThread the extraction runs in the background and extractAll returns at
            // once. The thread below polls the monitor every 50 ms while it is busy, and loads the
            // config only after it reports 100 percent.
            zipFile.setRunInThread(true);
            zipFile.extractAll(destDir);
        } catch (ZipException e) {
            e.printStackTrace();
        }
        final ProgressMonitor monitor = zipFile.getProgressMonitor();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    do {
                        // The thread always sleeps at least once before checking. It keeps polling
                        // only while the monitor is below 100 percent and still busy, so an error
                        // or cancel ends the wait early.
                        Thread.sleep(50L);
                    } while (monitor.getPercentDone() < 100 && monitor.getState() == ProgressMonitor.State.BUSY);
                    // A pack that fails to unpack is removed, and the handler gets what 48 with
                    // arg1 1, which asks for it to be downloaded again.
                    if (monitor.getPercentDone() < 100) {
                        new File(resourceZip).delete();
                        Message msg = new Message();
                        msg.what = 48;
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                        return;
                    }
                    // The trailing "/" set here is what parseConfig, applyTemplate and
                    // loadConfigAndNotify rely on when they append file paths to resourceRoot.
                    AppConfig.resourceRoot = destDir+"/";
                    // The config is loaded on this background thread. The result reaches the
                    // caller only through the handler message.
                    loadConfigAndNotify(destDir,handler);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
