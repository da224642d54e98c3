/*
 * Lets the user fill a template's empty video slots from the device media library, then builds one
 * video from all slots. Media is loaded per folder in the background and shown in a grid, and each
 * pick goes into AppConfig.selectedSources keyed by slot index. Template resources are downloaded
 * and unzipped alongside, with the outcome arriving on the handler as message 0x30. On Next, each
 * slot is transcoded in turn (processNextClip, advanced by 0x51), the clips are merged through the
 * list file at mergeListPath (0x52), audio is added if any (0x53), and MergeActivity opens. State
 * is shared through static AppConfig fields and the flags sourcesReady, mergeRequested and
 * pendingDownload.
 */
package com.obvevex.model.mini.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.editor.app.core.adapter.GridSpacingDecoration;
import com.editor.app.core.adapter.MediaGridAdapter;
import com.editor.app.core.adapter.VideoSlotAdapter;
import com.editor.app.core.dialog.ConfirmDialog;
import com.editor.app.core.dialog.LoadingDialog;
import com.editor.app.core.task.TaskScheduler;
import app.editor.media.FfmpegUtils;
import app.editor.media.FileUtils2;
import app.editor.media.MediaEditorUtils;

import com.obvevex.model.mini.base.AppConfig;
import com.obvevex.model.mini.base.MyApplication;
import com.obvevex.model.mini.bean.MediaBean;
import com.obvevex.model.mini.bean.SourceBean;
import com.obvevex.model.mini.bean.TemplateBean;
import com.obvevex.model.mini.bean.VideoBean;
import com.premierleague.e1541.t3vmstudio.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

/**
 * Acts as the listener for grid clicks, slot removal and spinner selection, so all three callbacks
 * work on the same fields below.
 */
public class FilesActivity extends Activity implements MediaGridAdapter.OnItemClickListener, VideoSlotAdapter.OnSlotRemoveListener, OnSpinnerItemSelectedListener {
    private TextView nextButton;
    private RecyclerView gridRecyclerView;              //显示媒体库中媒体的列表
    private RecyclerView listRecyclerView;              //横向的选择媒体的列表
    private TextView videoNumText;
    private NiceSpinner spinner;                        //选择媒体的文件夹
    /**
     * Rebuilt by initData's background load: allFolderName first, then every other key of
     * AppConfig.mediaFolders.
     */
    private List<String> folderNames=new ArrayList<>(); //媒体的文件夹都有哪些
    private String allFolderName;
    private String currentFolder;                       //不同的选择都会更新的当前选择的媒体文件夹
    /**
     * The same list instance is handed to MediaGridAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<MediaBean> mediaList=new ArrayList<>();  //每次选择时，都会更新建mediaList
    private MediaGridAdapter gridAdapter;
    private VideoSlotAdapter thumbAdapter;
    private TemplateBean templateBean;                  //从上个页面传来的模版信息
    /**
     * Counts only slots whose sourceId is 0; Next requires at least this many picks.
     */
    private int videoCount=0;                           //模版中需要用户选择的视频数量
    /**
     * Index into AppConfig.videoList, not a count of picks; onItemClick and onSlotRemove move it.
     */
    public int currentSlot=0;                           //当前正在选择哪个视频
    private LoadingDialog loadingDialog;
    private boolean clickEnabled = true;                // 防止点击太多，导致重复刷新
    private boolean sourcesReady = false;              // 模板资源是否准备完毕
    /**
     * Stays true from Next until the cancel button or a declined or failed retry, so a late 0x30
     * result can still start the merge or ask to download again.
     */
    private boolean mergeRequested = false;            // 用户点击下一步后等待合并
    private boolean pendingDownload = false;           // 模板需要重新下载
    /**
     * Stays -1 until a download starts, and the cancel button sets it back to -1; onPause and
     * onRestart act only when it is positive.
     */
    private int downloadId = -1;                       // PRDownloader 下载任务 ID

    /**
     * Created on the main thread, so every case runs on the UI thread, and the heavy steps are
     * sent back to the background through TaskScheduler.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 0 means resources are ready and arg1 1 means a failed download or no
                // network. Each result advances the merge only if the user already pressed Next;
                // otherwise it is kept in a flag for the Next handler to use.
                case 0x30://模版下载结果
                    Log.d("TAG", "demo handleMessage: 0x30");
                    if (msg.arg1 == 0) {
                        sourcesReady = true;
                        if (mergeRequested) {
                            prepareSourcesForMerge();
                        }
                    } else if (msg.arg1 == 1) {
                        pendingDownload = true;
                        if (mergeRequested) {
                            showNetworkConfirm();
                        }
                    }
                    break;
                // mergeIndex is read and incremented on a background thread after the clip at
                // mergeIndex finished. A transition image is made only for slots that have an
                // entry in AppConfig.transitions. processNextClip then starts the next slot, so
                // clips run strictly one at a time.
                case 0x51://单个片段处理完成
                    Log.d("TAG", "demo handleMessage: 0x51");
                    String source = (String) msg.obj;
                    TaskScheduler.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            //生成转场
                            if (mergeIndex < AppConfig.videoList.size() && AppConfig.transitions.containsKey(mergeIndex)) {
                                FfmpegUtils.createTransitionImage(source, mergeIndex);
                            }
                            mergeIndex++;
                            processNextClip();
                        }
                    });
                    break;
                case 0x52://合成的视频未添加音频
                    Log.d("TAG", "demo handleMessage: 0x52");
                    scheduleMerge((String) msg.obj);
                    break;
                case 0x53://音频处理完成
                    Log.d("TAG", "demo handleMessage: 0x53");
                    postOpenMerge((String) msg.obj);
                    break;
                // Every text posted through postMessage also closes the loading dialog, so any
                // reported error ends the visible progress.
                case 0x00://Toast
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(FilesActivity.this, msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 0x01://刷新媒体列表
                    if(gridAdapter!=null){
                        gridAdapter.updateData(mediaList);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 判断是否需要添加音频
     */
    private void scheduleMerge(String source) {
        // Without audio the same 0x53 message is sent directly with the unchanged path, so both
        // branches end in postOpenMerge.
        if (AppConfig.audioBeans.size() > 0) {
            FfmpegUtils.addAudio(source, handler, 0x53);
        } else {
            Message message = new Message();
            message.what = 0x53;
            message.obj = source;
            handler.sendMessage(message);
        }
    }

    /**
     * 创建合并txt文本
     */
    private void createMergeListFile(){
        // Sets mergeListPath and leaves an empty file there, since processNextClip appends one
        // line per clip to it.
        mergeListPath = AppConfig.draftsDir + "/merge.txt";
        try {
            File file = new File(mergeListPath);
            if (file.exists()) {
                FileUtils2.deleteRecursively(file);
            }
            file.createNewFile();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * 视频转码
     */
    private void transcodeClip(String path, String output, long duration, int index) {
        // The 0x51 handler reads msg.obj as the finished clip path and moves on to the next slot.
        FfmpegUtils.makeSingleVideo(this, path, output, duration, index, mergeListPath, handler, 0x51);
    }

    /**
     * Reached after a failed download while a merge waits. Left drops the wait. Right retries the
     * download if the network is up and shows the loading dialog again, because this method closed
     * it.
     */
    private void showNetworkConfirm() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ConfirmDialog networkDialog = new ConfirmDialog(FilesActivity.this);
        networkDialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                mergeRequested = false;
                pendingDownload = false;
            }

            @Override
            public void onRightClick() {
                pendingDownload = false;
                if (!MediaEditorUtils.isNetworkAvailable(FilesActivity.this)) {
                    mergeRequested = false;
                    postMessage(handler, 0x00, getResources().getString(R.string.network_error));
                    return;
                }
                if (mergeRequested) {
                    TaskScheduler.runOnMain(() -> loadingDialog.show());
                }
                downloadTemplate();
            }
        });
        if (!isFinishing()) {
            networkDialog.show();
        }
    }

    /**
     * Resolves one path per slot before any transcoding: the template path if templatePaths has
     * the slot, otherwise the user's pick. A missing path stops the whole merge with a toast. User
     * slots (sourceId 0) must exist on disk, template slots are only rewritten, and paths under
     * cache/drafts/ are used as they are.
     */
    private void prepareSourcesForMerge() {
        for (int i = 0; i < AppConfig.videoList.size(); i++) {
            String path = AppConfig.templatePaths.containsKey(i)
                    ? AppConfig.templatePaths.get(i)
                    : AppConfig.selectedSources.get(i).getPath();
            if (path == null) {
                postMessage(handler, 0x00, getResources().getString(R.string.file_no_exist));
                return;
            }
            if (AppConfig.videoList.get(i).getSourceId() == 0) {
                if (!new File(path).exists()) {
                    postMessage(handler, 0x00, getResources().getString(R.string.file_no_exist));
                    return;
                }
            } else if (!path.contains("cache/drafts/")) {
                // Relative template paths are prefixed with resourceRoot, and the resolved path is
                // stored back.
                if (!path.contains("/storage/")) {
                    path = AppConfig.resourceRoot + path;
                    AppConfig.templatePaths.put(i, path);
                }
                // A path belonging to another template folder is moved to the current one. The
                // offset 15 is the length of "cache/template/". resourceRoot must end with a
                // separator, which the length minus 1 drops. For example, resourceRoot
                // ".../cache/template/abc/" gives "abc", and
                // ".../cache/template/old/resources/video/a.mp4" becomes
                // ".../cache/template/abc/resources/video/a.mp4". String.replace swaps every
                // occurrence of the old id.
                if (!path.contains(AppConfig.resourceRoot)) {
                    String oldId = path.substring(path.indexOf("cache/template/") + 15, path.indexOf("/resources/video/"));
                    String newId = AppConfig.resourceRoot.substring(AppConfig.resourceRoot.indexOf("cache/template/") + 15, AppConfig.resourceRoot.length() - 1);
                    path = path.replace(oldId, newId);
                    AppConfig.templatePaths.put(i, path);
                }
            }
        }
        // On a background thread this clears the cancel flag set by the loading dialog, zeroes
        // mergeIndex and empties the merge list, then starts the first slot.
        TaskScheduler.runInBackground(new Runnable() {
            @Override
            public void run() {
                AppConfig.cancelled = false;
                mergeIndex = 0;
                try {
                    File file = new File(mergeListPath);
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                    } else {
                        FileUtils2.deleteRecursively(file);
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                processNextClip();
            }
        });
    }

    /**
     * Counts user slots, chooses the first as currentSlot, builds the slot strip, then loads the
     * media library off the main thread and builds the grid back on the main thread.
     */
    @SuppressLint("SetTextI18n")
    private void initData() {
        //记录选择视频的总个数
        videoCount = 0;
        for (VideoBean videoBean : AppConfig.videoList) {
            if(videoBean.getSourceId()==0){
                videoCount++;
            }
        }
        //找到当前第几个slot
        for(int i=0;i<AppConfig.videoList.size();i++){
            // The first slot with sourceId 0 becomes currentSlot; if none has it, currentSlot
            // keeps its value.
            if(AppConfig.videoList.get(i).getSourceId()==0){
                currentSlot=i;
                break;
            }
        }
        Log.d("TAG", "demo initData: "+currentSlot);
        videoNumText.setText(" "+videoCount+" ");
        //初始化选择View
        listRecyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
        thumbAdapter = new VideoSlotAdapter(this, AppConfig.videoList, currentSlot);
        listRecyclerView.setAdapter(thumbAdapter);
        thumbAdapter.setOnSlotRemoveListener(this);

        //更新媒体文件夹
        TaskScheduler.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Both lists are cleared and rebuilt here, and the spinner is only given
                // folderNames afterwards on the main thread.
                AppConfig.mediaFolders.clear();
                folderNames.clear();
                //加载媒体库，按文件夹分组
                MediaEditorUtils.loadMediaLibrary(MyApplication.appContext, AppConfig.mediaFolders);
                //更新选择的媒体文件夹
                folderNames.add(allFolderName);
                // The all-media key is skipped because it was added first, so it shows once, at
                // position 0.
                for (Map.Entry<String, ArrayList<MediaBean>> entry : AppConfig.mediaFolders.entrySet()) {
                    if(!entry.getKey().equals(allFolderName))
                        folderNames.add(entry.getKey());
                }
                TaskScheduler.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        spinner.attachDataSource(folderNames);
                        spinner.setTextColor(getResources().getColor(R.color.white));
                        List<MediaBean> foldList = AppConfig.mediaFolders.get(currentFolder);
                        /*更新当前的媒体*/
                        mediaList.clear();
                        if(foldList!=null){
                            mediaList.addAll(foldList);
                        }
                        if(mediaList!=null){
                            //媒体列表使用网格展示,且空隙为12, Item控制为3个
                            int itemWidth=(getWindowManager().getDefaultDisplay().getWidth()-48)/3;
                            gridAdapter=new MediaGridAdapter(FilesActivity.this,mediaList,itemWidth);
                            gridAdapter.setOnItemClickListener(FilesActivity.this);
                            gridRecyclerView.setLayoutManager(new GridLayoutManager(FilesActivity.this,3));
                            gridRecyclerView.setItemAnimator(null);
                            gridRecyclerView.addItemDecoration(new GridSpacingDecoration(3,12,true));
                            gridRecyclerView.setAdapter(gridAdapter);
                        }
                    }
                });
            }
        });
    }

    /**
     * Must run before initData, which uses the views found here, and before Next, which shows the
     * loadingDialog created here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        ImageButton backButton = findViewById(R.id.files_back);
        spinner = findViewById(R.id.files_spinner);
        gridRecyclerView = findViewById(R.id.files_grid);
        listRecyclerView = findViewById(R.id.files_recyclerview);
        videoNumText = findViewById(R.id.files_video_num);
        nextButton = findViewById(R.id.files_next);
        //获取TemplateBean
        templateBean = (TemplateBean) getIntent().getSerializableExtra("templateBean");

        // The grid starts on the all-media folder, so the first load shows every item.
        currentFolder = getResources().getString(R.string.files_all);
        allFolderName = getResources().getString(R.string.files_all);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With picks present, leaving needs confirmation; the left button clears
                // AppConfig.selectedSources before finishing.
                if(AppConfig.selectedSources.size()>0){
                    ConfirmDialog confirmDialog = new ConfirmDialog(FilesActivity.this,1);
                    confirmDialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                        @Override
                        public void onLeftClick() {
                            AppConfig.selectedSources.clear();
                            finish();
                        }
                        @Override
                        public void onRightClick() {

                        }
                    });
                    confirmDialog.show();
                }else {
                    finish();
                }
            }
        });
        //设置spinner选择监听
        spinner.setOnSpinnerItemSelectedListener(this);

        nextButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Next is handled on ACTION_UP instead of a click listener; returning true
                // consumes every event, so a normal click never reaches the button.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        nextButton.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        nextButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        // Needs at least videoCount picks and a network. If resources are ready
                        // the merge starts now, and if the last download failed it is retried.
                        // Otherwise it waits for 0x30 with mergeRequested set.
                        if (AppConfig.selectedSources.size() >= videoCount) {
                            if (MediaEditorUtils.isNetworkAvailable(FilesActivity.this)) {
                                loadingDialog.show();
                                mergeRequested = true;
                                if (sourcesReady) {
                                    prepareSourcesForMerge();
                                } else if (pendingDownload) {
                                    pendingDownload = false;
                                    downloadTemplate();
                                }
                            } else {
                                postMessage(handler, 0x00, getResources().getString(R.string.network_error));
                            }
                        } else {
                            postMessage(handler, 0x00, getResources().getString(R.string.files_choose_fail));
                        }
                        break;
                }
                return true;
            }
        });

        loadingDialog = new LoadingDialog(this, R.style.CustomDialog, getResources().getString(R.string.load_process));
        // Stops FFmpeg and all downloads and marks the run cancelled. It also deletes the partial
        // clip V<mergeIndex>.mp4 in the drafts dir; for example, a cancel during slot 2 removes
        // V2.mp4.
        loadingDialog.setOnCancelClickListener(new LoadingDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                loadingDialog.dismiss();
                FfmpegUtils.stop();
                AppConfig.cancelled = true;
                downloadId = -1;
                mergeRequested = false;
                PRDownloader.cancelAll();
                String path = AppConfig.draftsDir + "/V" + mergeIndex + ".mp4";
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        });

        FileUtils2.deleteRecursively(new File(getExternalCacheDir().getAbsolutePath()+"/cache"));
    }

    private void openMergeActivity(String mergePath) {
        loadingDialog.dismiss();
        Intent intent = new Intent(FilesActivity.this, MergeActivity.class);
        intent.putExtra("mergePath", mergePath);
        startActivity(intent);
    }

    private int mergeIndex = 0;
    public String mergeListPath = "";
    /**
     * Handles one slot per call and is re-entered from the 0x51 handler, so mergeIndex walks from
     * 0 to videoList.size() - 1. A template slot whose V<i>.mp4 already exists is reused by
     * appending it to the list and posting 0x51 directly; other slots are transcoded. After the
     * last slot, clips are merged into temp.mp4 only if templatePaths holds at least as many
     * entries as there are slots.
     */
    private void processNextClip() {
        if (mergeIndex < AppConfig.videoList.size()) {
            int i = mergeIndex;
            String output = AppConfig.draftsDir + "/V" + i + ".mp4";
            long duration = AppConfig.videoList.get(i).getDuration();
            if (AppConfig.templatePaths.containsKey(i) && new File(output).exists()) {
                // One concat list line per clip, e.g. file '<drafts>/V0.mp4' followed by CRLF.
                String list = "file '" + output + "'\r\n";
                try {
                    File file = new File(mergeListPath);
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // Seeking to the current length appends after earlier clips, so line order in
                    // the file is clip order.
                    RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                    raf.seek(file.length());
                    raf.write(list.getBytes());
                    raf.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Message message = new Message();
                message.what = 0x51;
                message.obj = output;
                handler.sendMessage(message);
            } else {
                String path;
                if (AppConfig.videoList.get(i).getSourceId() == 0) {
                    SourceBean sourceBean = AppConfig.selectedSources.get(i);
                    // The path is read from getCopyPath after the copy call, so transcoding uses
                    // the copy in drafts rather than the original.
                    MediaEditorUtils.copyFileToDrafts(sourceBean.getUri(), sourceBean.getPath(), this, i);
                    path = sourceBean.getCopyPath();
                } else {
                    path = AppConfig.templatePaths.get(i);
                }
                transcodeClip(path, output, duration, i);
            }
        } else if (AppConfig.templatePaths.size() >= AppConfig.videoList.size()) {
            String storagePath = FileUtils2.getStoragePath(this, 6);
            String tempPath = storagePath + "temp.mp4";
            mergeClips(tempPath);
        }
    }

    /**
     * 合并视频片段
     */
    private void mergeClips(String output) {
        FfmpegUtils.mergeVideo(output, mergeListPath, handler, 0x52);
    }
    /**
     * 下载模版资源
     */
    private void downloadTemplate() {
        // The key comes from the template id and short code. A missing template or download URL
        // only shows a toast, which leaves sourcesReady false.
        if(templateBean!=null){
            String templateKey = MediaEditorUtils.buildTemplateKey(templateBean.getId(), templateBean.getShortCode());
            String epUrl = templateBean.getEpUrl();
            if (epUrl != null) {
                downloadAndUnzip(FilesActivity.this, epUrl, templateKey, handler);
            } else {
                postMessage(handler, 0x00, getResources().getString(R.string.files_template_fail));
            }
        }else{
            postMessage(handler, 0x00, getResources().getString(R.string.files_template_fail));
        }
    }

    /**
     * A null text sends an empty message, as the 0x01 grid refresh does; the 0x00 toast case calls
     * toString on obj, so its callers pass text.
     */
    private void postMessage(Handler handler, int what, String message) {
        if (message != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = message;
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * 下载模版资源文件
     */
    public void downloadAndUnzip(Context context, String epUrl, String templateKey, Handler handler) {
        // The zip name is the text between the last '/' and the first ".zip"; for example, a URL
        // ending in /t/abc123.zip gives abc123, saved as abc123.zip and unzipped into a folder
        // named abc123.
        int lastIndex = epUrl.lastIndexOf("/");
        int suffixIndex = epUrl.indexOf(".zip");
        String fileName = epUrl.substring(lastIndex + 1, suffixIndex);
        String storagePath = FileUtils2.getStoragePath(context, 5);
        String targetPath = storagePath + fileName;
        File zipFile = new File(targetPath + ".zip");
        // A zip already in storage is unzipped again without any network check or download.
        if (zipFile.exists()) {
            MediaEditorUtils.unzipAndLoad(targetPath + ".zip", targetPath, templateKey, handler);
        } else {
            if (MediaEditorUtils.isNetworkAvailable(context)) {
                // The id is kept so finish, onDestroy, onPause and onRestart can cancel, pause or
                // resume this task.
                downloadId = PRDownloader.download(epUrl, storagePath, fileName+".zip").build().setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                    }
                }).start(new DownloadCallback(FilesActivity.this, storagePath, fileName, templateKey, handler));
            } else {
                // Posts the same failure message as DownloadCallback.onError, so the 0x30 handler
                // treats no network and a failed download alike.
                Message message = new Message();
                message.what = 0x30;
                message.arg1 = 1;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 在主线程打开合并页面
     */
    public void postOpenMerge(String mergePath) {
        // openMergeActivity closes the dialog and starts an activity, so it is posted to the main
        // thread whatever thread calls this.
        TaskScheduler.runOnMain(() -> openMergeActivity(mergePath));
    }

    /**
     * Refills the shared mediaList from the chosen folder and asks the handler to refresh the
     * grid; a folder with no entry leaves the grid empty.
     */
    @Override
    public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
        currentFolder=folderNames.get(position);
        //更新当前的媒体
        List<MediaBean> list=AppConfig.mediaFolders.get(currentFolder);
        mediaList.clear();
        if(list!=null){
            mediaList.addAll(list);
        }
        postMessage(handler,0x01,null);
    }

    @Override
    public void onItemClick(MediaGridAdapter.ViewHolder holder, int position) {
        // clickEnabled blocks re-entry while a pick is being recorded, and each path that clears
        // it sets it back before returning.
        if (clickEnabled) {
            if (AppConfig.selectedSources.size() < videoCount) {
                clickEnabled = false;

                MediaBean mediaBean = mediaList.get(position);
                String path = mediaBean.getPath();

                int index = currentSlot;
                // Items of type 0 skip the length check; any other item shorter than the slot's
                // duration is refused with files_video_less.
                if (mediaBean.getType() != 0 && mediaBean.getDuration() < AppConfig.videoList.get(index).getDuration()) {
                    clickEnabled = true;
                    postMessage(handler, 0x00, getResources().getString(R.string.files_video_less));
                    return;
                }
                SourceBean sourceBean = new SourceBean(mediaBean.getName(), mediaBean.getPath(), null, mediaBean.getContentUri(), mediaBean.getType());
                AppConfig.selectedSources.put(index, sourceBean);

                gridAdapter.markSelected(path, holder);
                thumbAdapter.setSlotMedia(index, mediaBean.getContentUri());
                // Moves to the next slot that neither the user nor a template has filled; for
                // example, a pick in slot 0 with slot 1 templated and slot 2 free gives
                // currentSlot 2.
                do {
                    index++;
                } while (AppConfig.selectedSources.containsKey(index) || AppConfig.templatePaths.containsKey(index));
                listRecyclerView.scrollToPosition(index);
                currentSlot = index;
                clickEnabled = true;
            } else {
                postMessage(handler, 0x00, getResources().getString(R.string.files_click_finish));
            }
        }
    }

    /**
     * Deletes the drafts copy when it differs from the original, then drops the slot's pick and
     * any template path. currentSlot moves back if the freed slot comes earlier.
     */
    @Override
    public void onSlotRemove(RecyclerView.ViewHolder holder, int position) {
        SourceBean sourceBean = AppConfig.selectedSources.get(position);
        if (sourceBean.getCopyPath() != null && sourceBean.getPath() != null && !sourceBean.getCopyPath().equals(sourceBean.getPath())) {
            FileUtils2.deleteRecursively(new File(sourceBean.getCopyPath()));
        }
        String path = sourceBean.getPath();
        AppConfig.selectedSources.remove(position);
        AppConfig.templatePaths.remove(position);
        if (currentSlot > position) {
            currentSlot = position;
        }

        // One file can fill several slots, so the grid mark is cleared only when no remaining pick
        // uses the same path.
        boolean unmark = true;
        Iterator<Map.Entry<Integer, SourceBean>> iterator = AppConfig.selectedSources.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, SourceBean> entry = iterator.next();
            String itemPath = entry.getValue().getPath();
            if (itemPath.equals(path)) {
                unmark = false;
                break;
            }
        }
        if (unmark) {
            //更新网格列表的视图
            gridAdapter.unmarkSelected(path);
        }
    }

    /**
     * Stops FFmpeg, cancels the tracked download and drops queued handler messages, so no pipeline
     * step runs after leaving; onDestroy repeats this for a destroy without finish.
     */
    @Override
    public void finish() {
        super.finish();
        FfmpegUtils.stop();
        PRDownloader.cancel(downloadId);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * initViews creates the views and loadingDialog that initData uses, createMergeListFile sets
     * mergeListPath, and downloadTemplate starts at once so resources may be ready before Next.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        initViews();
        initData();
        createMergeListFile();
        downloadTemplate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FfmpegUtils.stop();
        PRDownloader.cancel(downloadId);
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * Back with picks asks for confirmation; unlike the on-screen back button, confirming here
     * finishes without clearing AppConfig.selectedSources.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(AppConfig.selectedSources.size()>0){
                ConfirmDialog confirmDialog = new ConfirmDialog(this,1);
                confirmDialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onLeftClick() {
                        finish();
                    }
                    @Override
                    public void onRightClick() {

                    }
                });
                confirmDialog.show();
            }else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The cancel button resets downloadId to -1, so a cancelled download is neither paused here
     * nor resumed in onRestart.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (downloadId > 0) {
            PRDownloader.pause(downloadId);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (downloadId > 0) {
            PRDownloader.resume(downloadId);
        }
    }
}
