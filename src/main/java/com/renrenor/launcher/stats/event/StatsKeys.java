package com.renrenor.launcher.stats.event;

/**
 * Event names the cleaner screens log through LauncherEventLogger.
 */
public final class StatsKeys {
    public static final String WHATSAPP = "WhatsApp";
    public static final String FACEBOOK = "Facebook";
    public static final String WECHAT = "WeChat";

    public static final String JUNK_CLEAN = "JunkClean";
    public static final String TEMP_CLEAN = "TempClean";
    public static final String DELETE_CONFIRM = "DeleteConfirm";
    public static final String CACHE_DELETE = "CacheDelete";
    public static final String CACHE_CANCEL = "CacheCancel";
    public static final String AUDIO_DELETE = "AudioDelete";
    public static final String MEDIA_CANCEL = "MediaCancel";
    public static final String VIDEO_DELETE = "VideoDelete";
    public static final String VIDEO_CANCEL = "VideoCancel";
    public static final String FILE_DELETE = "FileDelete";
    public static final String FILE_CANCEL = "FileCancel";
    public static final String VOICE_DELETE = "VoiceDelete";
    public static final String VOICE_CANCEL = "VoiceCancel";
    public static final String IMAGE_DELETE = "ImageDelete";

    public static final String PREVIEW_SHOW = "PreviewShow";
    public static final String PREVIEW_DELETE_CLICK = "PreviewDeleteClick";
    public static final String PREVIEW_DELETE_CONFIRM = "PreviewDeleteConfirm";
    public static final String PREVIEW_DELETE_CANCEL = "PreviewDeleteCancel";

    public static final String APP_RESET = "AppReset";
    public static final String APP_DATA_CLEARED = "AppDataCleared";

    public static final String AUDIO_CLEAN_OPEN = "AudioCleanOpen";
    public static final String AUDIO_CLEAN_DELETE_CLICK = "AudioCleanDeleteClick";
    public static final String AUDIO_CLEAN_DELETE_CONFIRM = "AudioCleanDeleteConfirm";
    public static final String AUDIO_CLEAN_DELETE_CANCEL = "AudioCleanDeleteCancel";
}
