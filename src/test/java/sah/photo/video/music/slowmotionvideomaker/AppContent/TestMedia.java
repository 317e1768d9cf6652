package sah.photo.video.music.slowmotionvideomaker.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import sah.photo.video.music.slowmotionvideomaker.AppContent.activity.VideoEditorActivity;
import sah.photo.video.music.slowmotionvideomaker.R;

/**
 * What a device holds: videos in MediaStore (Robolectric's own media provider) with their files.
 */
class TestMedia {
    private static long added = System.currentTimeMillis() / 1000;

    /**
     * Adds a MediaStore row, the newest, for displayName and writes the file it points at.
     */
    static File video(String displayName, byte[] content) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        Uri row = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // each video added is newer than the one before, even within the same second
        values.clear();
        values.put(MediaStore.Video.Media.DATE_ADDED, ++added);
        app.getContentResolver().update(row, values, null, null);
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

    /**
     * How many videos MediaStore lists.
     */
    static int rows() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    static File video(String displayName, File source) throws IOException {
        return video(displayName, Files.readAllBytes(source.toPath()));
    }

    /**
     * A real 2 s, 320x240 MP4 with a sound track, in MediaStore under a name with a space, and what
     * the device would tell of it: its metadata (with the given rotation) and a player that knows
     * it. The CPU is x86, so FFmpeg-Android-Java installs the stand-in binary of stubs/assets/x86.
     */
    static File testVideo(String rotation) throws Exception {
        File made = File.createTempFile("made", ".mp4");
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=25",
                "-f", "lavfi", "-i", "sine=duration=2", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", made.getPath());
        File video = video("my input.mp4", made);
        assertTrue(video.getPath(), video.getPath().contains("my input"));
        String path = video.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, rotation);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        // FFmpeg keeps the first test's application (and its files folder) in a static field, and
        // its debug check clears the application's flags (flags &= FLAG_DEBUGGABLE), which on a
        // device touches only the app's copy but here tells Robolectric the app isn't installed
        ReflectionHelpers.setStaticField(FFmpeg.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        int flags = app.getApplicationInfo().flags;
        FFmpeg.getInstance(app);
        app.getApplicationInfo().flags = flags;
        return video;
    }

    /**
     * What the device does once the preview is ready: the VideoView's prepared call, with a player
     * that reports the test video's size.
     */
    static void prepared(VideoView preview) throws InterruptedException {
        shadowOf(preview).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return 320;
            }

            @Override
            public int getVideoHeight() {
                return 240;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The frame at 1 s, as grey levels.
     */
    static byte[] frame(String path) throws Exception {
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "1", "-i", path, "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "gray", "-").start();
        byte[] frame = process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
        assertEquals(320 * 240, frame.length);
        return frame;
    }

    static VideoEditorActivity editor(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class);
        intent.putExtra("VideoPath", path);
        return Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
    }

    /**
     * The screen that the editor's button opens on the video, with its preview prepared.
     */
    static <T extends Activity> T screen(File video, int button, Class<T> type) throws Exception {
        VideoEditorActivity editor = editor(video.getPath());
        editor.findViewById(button).performClick();
        T screen = Robolectric.buildActivity(type, shadowOf(editor).getNextStartedActivity()).setup().get();
        prepared((VideoView) screen.findViewById(R.id.demovideoview));
        return screen;
    }

    /**
     * Waits for the screen to hand its new video to a new editor, checks the video's name and
     * length, and gives its frame at 1 s.
     */
    static byte[] handedOnFrame(Activity screen, String name) throws Exception {
        idleUntil(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), next.getComponent().getClassName());
        String output = next.getStringExtra("VideoPath");
        assertTrue(output, output.matches(".*/SlowMotion/" + name + "_\\d+\\.mp4"));
        assertEquals(2.0, seconds(output), 0.3);
        return frame(output);
    }

    /**
     * How many pixels of the rectangle differ clearly between two frames.
     */
    static int changed(byte[] before, byte[] after, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int i = y * 320 + x;
                if (Math.abs((before[i] & 0xff) - (after[i] & 0xff)) > 40) {
                    count++;
                }
            }
        }
        return count;
    }

    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    /**
     * Length of a video in seconds, as ffprobe reads it.
     */
    static double seconds(String path) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
    }

    /**
     * Runs the main looper until the condition holds: background work (AsyncTask, ffmpeg) posts
     * its results there.
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
