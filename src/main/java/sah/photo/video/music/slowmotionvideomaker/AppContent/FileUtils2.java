package sah.photo.video.music.slowmotionvideomaker.AppContent;

import android.content.Context;

public class FileUtils2 {

    /**
     * Path of the ffmpeg binary that FFmpeg.loadBinary installs in the app's files folder.
     */
    public static String getFFmpeg(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/ffmpeg";
    }
}
