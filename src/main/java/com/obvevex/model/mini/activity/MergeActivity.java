/*
 * Renders the project video passed in the launching intent, then offers the result for playback
 * and sharing. startRender stacks effect, transition, visual, screening and logo filters from
 * AppConfig and draft JSON files into one GL filter group and hands it to VideoExporter, which
 * writes to outputPath. The exporter's first nonzero progress report starts a staged, timed
 * progress animation on progressHandler. The exporter's finish or cancel only sets renderEnded,
 * which the animation polls before running to 100% and calling showResult. After that, videoReady
 * unlocks the playback controls, and shareEnabled keeps the share chooser from opening twice.
 */
package com.obvevex.model.mini.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.video.composer.core.VideoExporter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.render.pipeline.FilterPipeline;
import com.render.pipeline.TimedFilter;

import app.editor.media.FileUtils2;
import com.editor.app.media.util.MediaDraftManager;
import app.editor.media.MediaEditorUtils;

import com.daasuu.epf.bean.EffectBean;
import com.daasuu.epf.bean.FilterPngBean;
import com.daasuu.epf.bean.FilterTypeBean;
import com.daasuu.epf.bean.GlFilterConfig;
import com.daasuu.epf.filter.FilterType;
import com.daasuu.epf.filter.GlColourTextFilter;
import com.daasuu.epf.filter.GlFilterGroup;
import com.daasuu.epf.filter.GlImageFilter;
import com.daasuu.epf.filter.GlInitFilter;
import com.daasuu.epf.filter.GlLogoFilter;
import com.daasuu.epf.filter.GlPngFilter;
import com.daasuu.epf.filter.GlTransitionFilter;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.obvevex.model.mini.base.AppConfig;
import com.obvevex.model.mini.bean.TransBean;
import com.premierleague.e1541.t3vmstudio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MergeActivity extends Activity {


    public List<GlFilterConfig> filterConfigs = new ArrayList<>();

    /**
     * Read from the "mergePath" intent extra; the activity closes if it is absent.
     */
    private String sourcePath;
    /**
     * Set by generateOutputPath before the export starts; both the exporter and the share intent
     * use this file.
     */
    private String outputPath;

    private ImageButton backButton;
    private ImageView coverImage;
    private ImageView statusIcon;
    private ImageView maskView;

    private VideoView videoView;
    private View borderView;

    private LinearLayout mergeGroup;
    private TextView shareButton;
    private TextView moreButton;
    private LinearLayout shareGroup;

    private RelativeLayout renderGroup;
    private TextView progressText;

    private int renderProgress = 0; // progress in tenths of a percent (0..1000)
    /**
     * Delay in ms between stage-35 steps; 0 means not yet computed, and it is fixed at the first
     * stage-35 tick.
     */
    private int progressDelay = 0;
    /**
     * Set once the exporter finishes (via message 84) or is cancelled; each animation stage checks
     * it on every tick.
     */
    private boolean renderEnded = false;
    /**
     * Becomes true in showResult; until then controlPlayback ignores every request and the
     * lifecycle hooks leave the video alone.
     */
    private boolean videoReady = false;
    /**
     * Cleared when a share starts and set again when the chooser returns or fails to start, so
     * repeated taps open only one chooser.
     */
    private boolean shareEnabled = true;
    private VideoExporter exporter;

    // Moves the border and shrinks the mask to reflect the current progress.
    private void updateProgressBar(int progress) {
        // The measured width is 0 until the group has been laid out, which keeps the border at the
        // left edge.
        int renderWidth = renderGroup.getMeasuredWidth();

        // With a width of 540 px and progress 250, the border sits at 135 px and the mask covers
        // the remaining 405 px on the right.
        final int borderLeftMargin = (int) (renderWidth * (progress / 1000f));

        final RelativeLayout.LayoutParams borderParams = (RelativeLayout.LayoutParams) borderView.getLayoutParams();
        borderParams.leftMargin = borderLeftMargin;
        borderView.setLayoutParams(borderParams);

        final RelativeLayout.LayoutParams maskParams = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
        maskParams.width = renderWidth - borderLeftMargin;
        maskParams.leftMargin = borderLeftMargin;
        maskView.setLayoutParams(maskParams);
    }

    /**
     * Created in a field initializer while the activity is constructed, so its callback runs on
     * the main looper and may touch views. Messages 32 to 35 are the animation stages, and 84
     * marks the end of the export.
     */
    private final Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Progress is advanced in stages (32: up to 60%, 33: up to 90%, 34: up to 99.8%);
            // once the flag is set, stage 35 quickly runs it up to 100%.
            switch (message.what) {
                // Stage 32 moves 0.2% every 13 ms; from the starting value 1 it steps through odd
                // values to 601, about 300 ticks or roughly 4 s.
                case 32:
                    if (renderProgress < 600) {
                        // A stage that sees renderEnded hands over to stage 35 instead of taking
                        // its normal step.
                        if (renderEnded) {
                            progressHandler.sendEmptyMessage(35);
                            break;
                        }
                        renderProgress = renderProgress + 2;
                        updateProgressBar(renderProgress);
                        progressText.setText((renderProgress / 10.0) + "%");
                        progressHandler.sendEmptyMessageDelayed(32, 13);
                        break;
                    }
                    progressHandler.sendEmptyMessage(33);
                    break;
                // Stage 33 slows to 0.2% every 73 ms, from 601 to 901, about 150 ticks or 11 s.
                case 33:
                    if (renderProgress < 900) {
                        if (renderEnded) {
                            progressHandler.sendEmptyMessage(35);
                            break;
                        }
                        renderProgress = renderProgress + 2;
                        updateProgressBar(renderProgress);
                        progressText.setText((renderProgress / 10.0) + "%");
                        progressHandler.sendEmptyMessageDelayed(33, 73);
                        break;
                    }
                    progressHandler.sendEmptyMessage(34);
                    break;
                // This stage steps by 1 every 200 ms from 901 to 998, about 19.4 s. It then holds
                // at 99.8%, polling every 100 ms until renderEnded is set.
                case 34:
                    if (renderProgress < 998) {
                        if (renderEnded) {
                            progressHandler.sendEmptyMessage(35);
                            break;
                        }
                        renderProgress = renderProgress + 1;
                        updateProgressBar(renderProgress);
                        progressText.setText((renderProgress / 10.0) + "%");
                        progressHandler.sendEmptyMessageDelayed(34, 200);
                        break;
                    }
                    // Reached only at 998 or above; with the export done, the bar jumps straight
                    // to 100% without passing through stage 35.
                    if (renderEnded) {
                        onRenderFinished();
                        break;
                    }
                    progressHandler.sendEmptyMessageDelayed(34, 100);
                    break;
                case 35:
                    if (renderProgress >= 1000) {
                        onRenderFinished();
                        break;
                    } else {
                        if (progressDelay == 0) {
                            // Integer division spreads the remaining distance over about 2 s: from
                            // 601, 2000/399 is 5, times 2 gives 10 ms for each of about 200 steps;
                            // from 901, 40 ms for about 50 steps.
                            progressDelay = 2000 / (1000 - renderProgress) * 2;
                        }
                        renderProgress = renderProgress + 2;
                        // Starting from an odd value, the last step lands on 1001, so it is
                        // clamped to 1000 and the next tick calls onRenderFinished.
                        if (renderProgress > 1000) {
                            renderProgress = 1000;
                        }
                        updateProgressBar(renderProgress);
                        progressText.setText((renderProgress / 10.0) + "%");
                        progressHandler.sendEmptyMessageDelayed(35, progressDelay);
                        break;
                    }
                // Sent from the exporter's onFinished so that renderEnded is written on the main
                // thread, where the stages read it.
                case 84:
                    renderEnded = true;
                    break;
            }
            return false;
        }
    });

    // Builds the filter chain from the project's effects, transitions and configs, then starts the export.
    private void startRender() {
        try {
            // The pipeline ends up holding a single timed filter that wraps mainFilterGroup.
            FilterPipeline pipeline = new FilterPipeline();

            // The group starts with two GlInitFilter stages and gets its program handles before
            // anything else is appended. After that come effects, then transitions, visual
            // filters, the screening PNG and finally the logo, in that order.
            GlFilterGroup mainFilterGroup = new GlFilterGroup(this, new GlInitFilter(), new GlInitFilter());
            mainFilterGroup.initProgramHandle();

            List<EffectBean> mergedEffects = new ArrayList<>();
            mergedEffects.addAll(AppConfig.imageEffects);
            mergedEffects.addAll(AppConfig.fontEffects);
            // Image and font effects are interleaved by EffectBean's own ordering, so their sort
            // order, not their source list, decides their place in the group.
            Collections.sort(mergedEffects);

            for (int i = 0; i < mergedEffects.size(); i++) {
                EffectBean effect = mergedEffects.get(i);
                effect.setTempPath(AppConfig.resourceRoot);
                // Only the exact type "font" gets a text filter; every other type is drawn as an
                // image.
                if (effect.getType().equals("font")) {
                    mainFilterGroup.addFilters(new GlColourTextFilter(this, effect));
                } else {
                    mainFilterGroup.addFilters(new GlImageFilter(this, effect));
                }
            }

            if (AppConfig.transitions.size() > 0) {
                // The same key indexes AppConfig.transitions and AppConfig.transitionTempPaths, so
                // each transition's temp path is looked up under its own key.
                for (Integer index : AppConfig.transitions.keySet()) {
                    if (AppConfig.transitions.get(index) == null) {
                        continue;
                    }
                    TransBean transData = AppConfig.transitions.get(index);
                    // GIF transitions are not rendered by the GL pipeline
                    if (transData.getSource().getFilePath().contains(".gif")) {
                        continue;
                    }

                    // The transition file path is relative to AppConfig.resourceRoot.
                    String transContent = MediaEditorUtils.readFileText(AppConfig.resourceRoot + transData.getSource().getFilePath());
                    // Fully qualified because the imported TransBean is the app's own type; this
                    // one is the filter library's parameter bean, filled from the app's transition
                    // data.
                    com.daasuu.epf.bean.TransBean transParams = new com.daasuu.epf.bean.TransBean();
                    transParams.setDuration(transData.getDuration());
                    transParams.setStartTime(transData.getStartTime());
                    transParams.setEndTime(transData.getEndTime());
                    transParams.setType("Transition");
                    transParams.setTransition(transContent);
                    transParams.setTempPath(AppConfig.transitionTempPaths.get(index));
                    mainFilterGroup.addFilters(new GlTransitionFilter(this, transParams));
                }
            }

            String visualConfigPath = AppConfig.draftsDir + "/visual.json";
            File visualFile = new File(visualConfigPath);
            // Both draft JSON files are optional; a missing file adds no filters.
            if (visualFile.exists()) {
                String configContent = MediaEditorUtils.readFileText(visualConfigPath);

                List<FilterTypeBean> visualFilters = new Gson().fromJson(configContent, new TypeToken<ArrayList<FilterTypeBean>>() {
                }.getType());
                // Visual filters are added in FilterTypeBean's natural order, each turned into a
                // GL filter by FilterType.getGlFilter, which also receives the group.
                Collections.sort(visualFilters);

                for (FilterTypeBean visualConfig : visualFilters) {
                    mainFilterGroup.addFilters(FilterType.getGlFilter(visualConfig, this, mainFilterGroup));
                }
            }

            String screeningConfigPath = AppConfig.draftsDir + "/screening.json";
            File screeningFile = new File(screeningConfigPath);
            if (screeningFile.exists()) {
                String screeningContent = MediaEditorUtils.readFileText(screeningConfigPath);

                List<FilterPngBean> screeningList = new Gson().fromJson(screeningContent, new TypeToken<ArrayList<FilterPngBean>>() {
                }.getType());
                // Only the first entry's source id is used; it is mapped to a PNG overlay path.
                if (screeningList != null) {
                    String pngPath = FilterType.getFilterPngByType(screeningList.get(0).getSourceId());
                    mainFilterGroup.addFilters(new GlPngFilter(this, pngPath));
                }
            }

            mainFilterGroup.addFilters(new GlLogoFilter(this));

            // One timed filter spans 0 to 6000000 on the pipeline's timeline, applying the whole
            // group across that span.
            pipeline.addTimedFilter(new TimedFilter(0L, 6000000L, mainFilterGroup));

            // Output is fixed at 30 fps and 720x1280, the same 9:16 shape the preview frame keeps
            // in bindViews.
            exporter = new VideoExporter(sourcePath, outputPath)
                    .setFrameRate(30)
                    .setResolution(720, 1280)
                    .setFilterPipeline(pipeline)
                    .setListener(new VideoExporter.ExportListener() {
                        @Override
                        public void onProgress(double progress) {
                            // When the progress label is not visible, the export is paused instead
                            // of animated.
                            if (progressText.getVisibility() == View.VISIBLE) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            // Start the progress animation on the first reported progress
                                            if ((int) (progress * 1000) > 0 && renderProgress == 0) {
                                                renderProgress = 1;
                                                progressHandler.sendEmptyMessage(32);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else if (exporter != null) {
                                exporter.pause();
                            }
                        }

                        @Override
                        public void onCancelled() {
                            // A cancelled export also counts as ended, so the animation still runs
                            // to 100% and tries to show the output path.
                            renderEnded = true;
                        }

                        @Override
                        public void onFinished() {
                            progressHandler.sendEmptyMessage(84);
                        }

                        @Override
                        public void onError(Exception e) {
                            // On failure, a toast is shown and the activity closes, both on the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(MergeActivity.this, getResources().getString(R.string.video_fail), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        }
                    }).start();
        } catch (Exception e) {
            // Any exception while building the chain or starting the export closes the activity.
            finish();
            e.printStackTrace();
        }
    }

    /**
     * The request code only goes to startActivityForResult; onActivityResult ignores it and just
     * re-enables sharing.
     */
    private void shareVideo(int requestCode) {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put(AppConfig.eventKey, AppConfig.eventValueSend);
        MediaEditorUtils.logEvent(eventParams, AppConfig.eventNameSend);
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("video/*");

            File videoFile = new File(outputPath);
            // From Android N on, file URIs passed to other apps throw, so the file is shared
            // through a content URI from the app's FileProvider, whose authority is the package
            // name plus ".fileprovider". Older versions pass a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", videoFile));
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_video_text));
            startActivityForResult(Intent.createChooser(shareIntent, getResources().getString(R.string.share_title)), requestCode);
        } catch (Exception e) {
            // If building or starting the chooser fails, sharing is re-enabled so the button works
            // again.
            shareEnabled = true;
            e.printStackTrace();
        }
    }

    // 0 toggles playback, 1 plays, 2 pauses.
    private void controlPlayback(int action) {
        // Requests made before the result is shown are dropped.
        if (!videoReady) {
            return;
        }
        switch (action) {
            case 0:
                // In every branch, statusIcon is shown while paused and hidden while playing.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    statusIcon.setVisibility(View.GONE);
                }
                break;
            case 1:
                videoView.start();
                statusIcon.setVisibility(View.GONE);
                break;
            case 2:
                videoView.pause();
                statusIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void openInviteLink() {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put(AppConfig.eventKey, AppConfig.eventValueOpen);
        MediaEditorUtils.logEvent(eventParams, AppConfig.eventNameOpen);

        // The dynamic link is built from fixed values, carries an Android package parameter, and
        // is then opened with ACTION_VIEW.
        Uri deepLink = FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse("https://www.google.com?id=-1"))
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.example.app").build())
                .buildDynamicLink()
                .getUri();

        Intent openIntent = new Intent();
        openIntent.setAction(Intent.ACTION_VIEW);
        openIntent.setData(deepLink);
        startActivity(openIntent);
    }

    // Switches from the render progress view to playback of the exported video.
    private void showResult(String videoPath) {
        backButton.setVisibility(View.VISIBLE);
        videoView.setVideoPath(videoPath);
        videoView.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
        renderGroup.setVisibility(View.GONE);

        boolean hasDraft = false;
        MediaDraftManager draftManager = MediaDraftManager.getInstance(this);
        if (draftManager != null) {
            // The new video is registered as a draft under the template duration. If the manager
            // then reports a draft, a toast is shown and playback switches to the draft's URI in
            // place of the file path set above.
            draftManager.addDraft(videoPath, AppConfig.templateDuration, null, "video_0");
            hasDraft = draftManager.hasDraft();
        }
        if (hasDraft) {
            Toast.makeText(this, getResources().getString(R.string.video_finish), Toast.LENGTH_SHORT).show();
            videoView.setVideoURI(draftManager.getDraftUri());
        }
        // Set before start so that controlPlayback and the lifecycle pauses take effect from here
        // on.
        videoReady = true;
        videoView.start();
        statusIcon.setVisibility(View.GONE);
        // Swapping mergeGroup for shareGroup also changes what the back button and back key do,
        // since both test mergeGroup's visibility.
        mergeGroup.setVisibility(View.GONE);
        shareGroup.setVisibility(View.VISIBLE);

        // Storage directories 5 and 4 are emptied once the result is shown, and the first one
        // keeps its zip files.
        File sourceDir = new File(FileUtils2.getStoragePath(this, 5));
        File previewDir = new File(FileUtils2.getStoragePath(this, 4));
        FileUtils2.clearDirectoryExceptZip(sourceDir);
        FileUtils2.clearDirectory(previewDir);
    }

    private void initMerge() {
        coverImage.setImageResource(R.mipmap.cover);
        sourcePath = getIntent().getStringExtra("mergePath");
        // finish() does not return by itself, so initMerge returns after it.
        if (sourcePath == null) {
            finish();
            return;
        }
        // The output path must be set before startRender, because the exporter is constructed with
        // it.
        generateOutputPath();
        startRender();
    }

    private void generateOutputPath() {
        // A 13-digit millisecond value keeps its last six digits; for example, 1234567890123 gives
        // 890123.
        String timeSuffix = String.valueOf(System.currentTimeMillis()).substring(7);
        outputPath = FileUtils2.getStoragePath(this, 7) + timeSuffix + ".mp4";
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        backButton = findViewById(R.id.merge_back);
        videoView = findViewById(R.id.merge_video);
        coverImage = findViewById(R.id.render_img);
        renderGroup = findViewById(R.id.render_group);
        borderView = findViewById(R.id.render_border);
        maskView = findViewById(R.id.render_mask);
        progressText = findViewById(R.id.render_progress);
        statusIcon = findViewById(R.id.merge_status);
        mergeGroup = findViewById(R.id.merge_group);
        shareGroup = findViewById(R.id.shape_group);
        shareButton = findViewById(R.id.merge_shape);
        moreButton = findViewById(R.id.merge_more);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While mergeGroup is visible, before the result is shown, this closes the
                // activity. Afterwards it returns to MainActivity with CLEAR_TOP.
                if (mergeGroup.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    Intent mainIntent = new Intent(MergeActivity.this, MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                }
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Toggles playback on release; returning true consumes the whole gesture.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    controlPlayback(0);
                }
                return true;
            }
        });

        // Loop playback
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting from the completion callback replays the video endlessly.
                mediaPlayer.start();
            }
        });

        // post defers this until after layout, so getMeasuredHeight returns the laid-out height.
        renderGroup.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams sizeParams = renderGroup.getLayoutParams();

                // Keep a 9:16 aspect ratio based on the measured height
                sizeParams.height = renderGroup.getMeasuredHeight();
                // Dividing before multiplying truncates: a height of 1600 gives 900, and 1610 also
                // gives 900.
                sizeParams.width = sizeParams.height / 16 * 9;
                renderGroup.setLayoutParams(sizeParams);
            }
        });

        shareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // The button shrinks on press and restores on release.
                    case MotionEvent.ACTION_DOWN:
                        shareButton.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        shareButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        if (shareEnabled) {
                            // Cleared before sharing, so further taps are ignored until
                            // onActivityResult or a failed share sets it back.
                            shareEnabled = false;
                            controlPlayback(2);
                            shareVideo(1);
                            break;
                        }
                        break;
                }
                return true;
            }
        });

        moreButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moreButton.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        moreButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                        // This button has no guard like shareEnabled, so each release pauses the
                        // video and opens the link again.
                        controlPlayback(2);
                        openInviteLink();
                        break;
                }
                return true;
            }
        });
    }

    private void onRenderFinished() {
        // Runs only while the progress label is visible. It forces the bar to 100% but shows the
        // result only if MediaEditorUtils reports this activity on top; otherwise the screen stays
        // at 100%.
        if (progressText.getVisibility() == View.VISIBLE) {
            updateProgressBar(1000);
            progressText.setText("100.0%");
            if (MediaEditorUtils.isTopActivity("MergeActivity", getApplicationContext())) {
                Log.d("TAG", "demo renderEnd: ");
                showResult(outputPath);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the chooser, whatever the result code, re-enables sharing.
        shareEnabled = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge);
        // Views must be bound before initMerge, which sets the cover image and starts the render
        // that updates them.
        bindViews();
        initMerge();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        // Back pressed during the render is consumed and ignored, unlike the on-screen back
        // button, which closes the activity. Once the result shows, it returns to MainActivity
        // with CLEAR_TOP.
        if (mergeGroup.getVisibility() != View.VISIBLE) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the render stops the export and the progress stages.
        if (exporter != null) {
            exporter.cancel();
        }
        // Passing null removes every pending message, so no stage runs after destruction.
        progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After returning to the activity, the video is paused at 2000 ms with the play icon
        // shown.
        if (videoReady) {
            videoView.pause();
            videoView.seekTo(2000);
            statusIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onRestart, so these steps run twice on return. The first resume,
        // before any result, skips them because videoReady is still false.
        if (videoReady) {
            videoView.pause();
            videoView.seekTo(2000);
            statusIcon.setVisibility(View.VISIBLE);
        }
    }
}
