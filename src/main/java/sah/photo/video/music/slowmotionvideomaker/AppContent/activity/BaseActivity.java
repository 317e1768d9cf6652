package sah.photo.video.music.slowmotionvideomaker.AppContent.activity;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared helpers of the app's screens: its folders under external storage, its font, asset
 * listings and file removal. Nothing runs at construction, so adapters may create screens.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    /**
     * Returns the folder under the external storage root, creating it when absent.
     */
    public String makeAppFolder(String folderName) {
        File file = new File(Environment.getExternalStorageDirectory(), folderName);
        file.mkdirs();
        return file.getPath();
    }

    /**
     * Returns rootPath/folderName, creating it when absent.
     */
    public String makeSubAppFolder(String rootPath, String folderName) {
        File file = new File(rootPath, folderName);
        file.mkdirs();
        return file.getPath();
    }

    /**
     * Gives every TextView under the group the app's font.
     */
    public void setMyFont(ViewGroup group) {
        setFont(group, setCustomFont());
    }

    private void setFont(ViewGroup group, Typeface typeface) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                setFont((ViewGroup) child, typeface);
            }
        }
    }

    public Typeface setCustomFont() {
        return Typeface.createFromAsset(getAssets(), "fonts/SEGOEUI.TTF");
    }

    public Typeface setBoldFont() {
        return Typeface.create(setCustomFont(), Typeface.BOLD);
    }

    /**
     * Names of the files in an assets folder; empty when it can't be listed.
     */
    public List<String> getAssertFile(String folder) {
        try {
            return Arrays.asList(getAssets().list(folder));
        } catch (IOException e) {
            Log.e(TAG, "getAssertFile: " + e);
            return new ArrayList<>();
        }
    }

    public List<String> getAllFont(String folder) {
        return getAssertFile(folder);
    }

    /**
     * Deletes the files inside the folder and keeps the folder.
     */
    public void deleteTemp(String folder) {
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Deletes the file at a full path; Context's own takes a bare name only.
     */
    @Override
    public boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Drops the file's row from MediaStore, so other apps stop listing it.
     */
    public void deleteVideoContentUri(Context context, File file) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)), null, null);
        }
        cursor.close();
    }

    public void copyAssert() {
    }
}
