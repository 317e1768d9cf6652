package sah.photo.video.music.slowmotionvideomaker.AppContent;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * What a device holds: videos in MediaStore (Robolectric's own media provider) with their files.
 */
class TestMedia {

    /**
     * Adds a MediaStore row for displayName and writes the file it points at.
     */
    static File video(String displayName, byte[] content) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        Uri row = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = app.getContentResolver().query(row, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(content);
            }
            return file;
        }
    }

    static File video(String displayName, File source) throws IOException {
        return video(displayName, Files.readAllBytes(source.toPath()));
    }
}
