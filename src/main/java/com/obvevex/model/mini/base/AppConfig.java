package com.obvevex.model.mini.base;

import com.daasuu.epf.bean.EffectBean;
import com.obvevex.model.mini.bean.AudioBean;
import com.obvevex.model.mini.bean.MediaBean;
import com.obvevex.model.mini.bean.SourceBean;
import com.obvevex.model.mini.bean.TransBean;
import com.obvevex.model.mini.bean.VideoBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The state that the screens share: the applied template, the user's picks and the parsed pack.
 */
public class AppConfig {
    public static int canvasWidth = 720;
    public static int canvasHeight = 1280;
    public static long templateDuration;

    // The template's slots, in order.
    public static ArrayList<VideoBean> videoList = new ArrayList<>();
    // The user's pick for each slot index.
    public static HashMap<Integer, SourceBean> selectedSources = new HashMap<>();
    // The clip for each slot index: a pack clip, then the cut clip.
    public static HashMap<Integer, String> templatePaths = new HashMap<>();
    public static ArrayList<AudioBean> audioBeans = new ArrayList<>();
    // Transitions keyed by the slot they lead into.
    public static HashMap<Integer, TransBean> transitions = new HashMap<>();
    // The first frame saved for each transition.
    public static HashMap<Integer, String> transitionTempPaths = new HashMap<>();
    public static ArrayList<EffectBean> imageEffects = new ArrayList<>();
    public static ArrayList<EffectBean> fontEffects = new ArrayList<>();
    public static ArrayList<EffectBean> editableFonts = new ArrayList<>();
    public static HashMap<String, Object> sourceCache = new HashMap<>();
    public static HashMap<String, Object> templateCache = new HashMap<>();

    // The media library, by path and by folder name.
    public static HashMap<String, MediaBean> mediaByPath = new HashMap<>();
    public static HashMap<String, ArrayList<MediaBean>> mediaFolders = new HashMap<>();

    // The unpacked pack's folder, ending in "/".
    public static String resourceRoot = "";
    // <cache dir>/drafts, made at start.
    public static String draftsDir;
    public static volatile boolean cancelled = false;

    public static final String eventKey = "action";
    public static final String eventNameSend = "video_share";
    public static final String eventValueSend = "send";
    public static final String eventNameOpen = "invite_open";
    public static final String eventValueOpen = "open";
}
