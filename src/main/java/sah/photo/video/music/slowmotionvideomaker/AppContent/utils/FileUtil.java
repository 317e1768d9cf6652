package sah.photo.video.music.slowmotionvideomaker.AppContent.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Creates a new timestamped PNG file in SlowMotion/folder under external storage, or returns
     * null when it can't be made.
     */
    public static File getNewFile(Context context, String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), "SlowMotion/" + folder);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        try {
            dir.mkdirs();
            file.createNewFile();
            return file;
        } catch (IOException e) {
            Log.e(TAG, "getNewFile: " + e);
            return null;
        }
    }
}
