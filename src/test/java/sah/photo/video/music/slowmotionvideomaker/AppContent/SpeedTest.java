/*
 * Robolectric tests of VideoSpeedOldActivity. Each opens the screen on a test video, waits for the
 * preview and the ffmpeg binary, taps the RangeSeekbar at a step and presses Save. They check the
 * VideoPath handed to VideoEditorActivity, the length of the encoded video, what happens when
 * encoding goes wrong, recreation and time parsing.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import net.protyposis.android.mediaplayer.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import sah.photo.video.music.slowmotionvideomaker.AppContent.activity.VideoEditorActivity;
import sah.photo.video.music.slowmotionvideomaker.AppContent.activity.VideoSpeedOldActivity;
import sah.photo.video.music.slowmotionvideomaker.AppContent.view.RangeSeekbar;
import sah.photo.video.music.slowmotionvideomaker.R;

/**
 * The speed screen previews the video, and Save re-encodes it at the chosen speed.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTest {

    /**
     * The video path is passed as the intent's data, as MainActivity does, and setup runs the
     * activity through create to resume.
     */
    private ActivityController<VideoSpeedOldActivity> start(File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSpeedOldActivity.class);
        intent.setData(Uri.parse(video.getPath()));
        return Robolectric.buildActivity(VideoSpeedOldActivity.class, intent).setup();
    }

    private VideoSpeedOldActivity open(File video) throws Exception {
        return loaded(start(video));
    }

    /**
     * Waits for the preview to load and ffmpeg to be installed.
     */
    private VideoSpeedOldActivity loaded(ActivityController<VideoSpeedOldActivity> controller) throws Exception {
        VideoSpeedOldActivity activity = controller.get();
        // The screen counts as ready once the progress view is gone and the file at
        // FileUtils2.getFFmpeg is executable.
        TestMedia.idleUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE
                && new File(FileUtils2.getFFmpeg(activity)).canExecute());
        return activity;
    }

    /**
     * Returns the VideoPath extra of the editor that the screen starts once Save has finished it.
     */
    private String save(VideoSpeedOldActivity activity, int step) throws Exception {
        slide(activity, step);
        activity.findViewById(R.id.btnSave).performClick();
        TestMedia.idleUntil(activity::isFinishing);
        return editorStarted(activity).getStringExtra("VideoPath");
    }

    /**
     * Taps the slider where step of 0..8 lies.
     */
    private void slide(VideoSpeedOldActivity activity, int step) {
        RangeSeekbar bar = activity.findViewById(R.id.rangeseekbar);
        float radius = 8 * activity.getResources().getDisplayMetrics().density;
        // Mirrors RangeSeekbar.stepX with nine steps, so the tap lands exactly on a step. With
        // width 400 and radius 8, step 2 is at 16 + 2*46 = 108.
        float x = radius * 2 + step * (bar.getWidth() - radius * 4) / 8;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot. The bar handles every event, so the down alone sets
        // the step.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private Intent editorStarted(VideoSpeedOldActivity activity) {
        // Takes the next recorded start and requires it to target VideoEditorActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void savingAtNormalSpeedHandsTheSameVideoToTheEditor() throws Exception {
        File video = TestMedia.testVideo("0");
        VideoSpeedOldActivity activity = open(video);

        PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(hint.isShowing());
        // The hint shown on open closes from its next button.
        hint.getContentView().findViewById(R.id.btn_next).performClick();
        assertFalse(hint.isShowing());

        // At the middle step the editor gets the original path, and no file appears in
        // SlowMotion/Video.
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(video.getPath(), editorStarted(activity).getStringExtra("VideoPath"));
        assertTrue(activity.isFinishing());
        File[] made = new File(activity.makeAppFolder("SlowMotion"), "Video").listFiles();
        assertTrue(made == null || made.length == 0);
    }

    @Test
    public void savingAtStepTwoMakesAVideoFourTimesAsLong() throws Exception {
        File video = TestMedia.testVideo("0");
        VideoSpeedOldActivity activity = open(video);
        VideoView preview = activity.findViewById(R.id.vv);

        slide(activity, 2);
        // Step 2 previews the video at half speed.
        assertEquals(0.5f, preview.getPlaybackSpeed(), 0);

        String output = save(activity, 2);
        // While encoding, the progress dialog shows "Please wait." followed by a percentage.
        String message = String.valueOf(((ShadowProgressDialog) shadowOf(ShadowDialog.getLatestDialog())).getMessage());
        assertTrue(message, message.matches("Please wait. \\d+%"));
        // Output goes to SlowMotion/Video/VID_<digits>.mp4, and at step 2 the 2 s test video lasts
        // about 8 s.
        assertTrue(output, output.matches(".*/SlowMotion/Video/VID_\\d+\\.mp4"));
        assertEquals(8.0, TestMedia.seconds(output), 0.3);
    }

    @Test
    public void theEndStepsMakeAVideoSixteenTimesAsLongOrAsShort() throws Exception {
        File video = TestMedia.testVideo("0");
        // Step 0 stretches the 2 s video to 32 s.
        assertEquals(32.0, TestMedia.seconds(save(open(video), 0)), 0.3);
        // a sixteenth of 2 s, and the few frames that 25 fps keeps of it
        assertEquals(0.125, TestMedia.seconds(save(open(video), 8)), 0.15);
    }

    @Test
    public void aFailedEncodeStaysOnTheScreen() throws Exception {
        VideoSpeedOldActivity activity = open(TestMedia.testVideo("0"));
        // Deleting the installed ffmpeg makes the encode fail. The screen then shows a toast,
        // stays open, starts nothing and keeps the preview playing.
        new File(FileUtils2.getFFmpeg(activity)).delete();
        slide(activity, 2);
        activity.findViewById(R.id.btnSave).performClick();
        TestMedia.idleUntil(() -> "Failed to save Video".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(((VideoView) activity.findViewById(R.id.vv)).isPlaying());
    }

    @Test
    public void aRecreatedScreenLoadsThePreviewAtItsSpeed() throws Exception {
        ActivityController<VideoSpeedOldActivity> controller = start(TestMedia.testVideo("0"));
        slide(loaded(controller), 2);
        // recreate rebuilds the activity, and the step chosen before it must carry over to the new
        // preview's speed.
        VideoSpeedOldActivity recreated = loaded(controller.recreate());
        assertEquals(0.5f, ((VideoView) recreated.findViewById(R.id.vv)).getPlaybackSpeed(), 0);
    }

    @Test
    public void progressAndDurationRules() throws Exception {
        VideoSpeedOldActivity activity = open(TestMedia.testVideo("0"));
        // The activity's own parser gives the same value as VideoControl's, and an unreadable path
        // gives 0.
        assertEquals(3723450, activity.progressDurationInMs("01:02:03.45"));
        assertEquals(0, VideoSpeedOldActivity.getDuration(activity, Uri.parse("/no/such/video.mp4")));
    }
}
