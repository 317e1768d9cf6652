/*
 * Robolectric tests of the Text screen opened from VideoEditorActivity. The editor passes the
 * video path and a default text, and VideoTextActivity shows that text as the only sticker in its
 * StickerView. Double taps, the font and colour lists, the alignment buttons and the capitals
 * button all change that sticker. Saving runs ffmpeg to write a new video with the text drawn in,
 * which is checked against grey frames of a real 2 s test video.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import sah.photo.video.music.slowmotionvideomaker.AppContent.activity.AddEmojiActivity;
import sah.photo.video.music.slowmotionvideomaker.AppContent.activity.VideoEditorActivity;
import sah.photo.video.music.slowmotionvideomaker.AppContent.activity.VideoTextActivity;
import sah.photo.video.music.slowmotionvideomaker.R;

/**
 * The editor opens the Text screen, which burns a text sticker into the video.
 */
@RunWith(RobolectricTestRunner.class)
public class TextTest {

    /**
     * This fails unless the view holds exactly one sticker, so every use also checks that an edit
     * replaced or changed the sticker rather than adding one.
     */
    private TextSticker sticker(VideoTextActivity text) {
        StickerView stickers = text.findViewById(R.id.sticker_view);
        assertEquals(1, stickers.getStickerCount());
        return (TextSticker) stickers.getStickers().get(0);
    }

    @Test
    public void editorPlaysTheVideoAndOpensTheTextAndEmojiScreens() {
        // No file is needed at this path: the editor only hands it to its VideoView and to the
        // intents it starts.
        VideoEditorActivity editor = TestMedia.editor("/videos/a.mp4");
        // The editor stores itself in a static field; the save test reads it there to find the
        // editor that must finish.
        assertSame(editor, VideoEditorActivity.videoEditorActivity);
        assertEquals("/videos/a.mp4", shadowOf((VideoView) editor.findViewById(R.id.videoView)).getVideoPath());

        editor.findViewById(R.id.btnText).performClick();
        Intent text = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoTextActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("/videos/a.mp4", text.getStringExtra("VideoPath"));
        assertEquals("Double tap to edit", text.getStringExtra("defaulttext"));

        editor.findViewById(R.id.btnEmoji).performClick();
        Intent emoji = shadowOf(editor).getNextStartedActivity();
        assertEquals(AddEmojiActivity.class.getName(), emoji.getComponent().getClassName());
        assertEquals("/videos/a.mp4", emoji.getStringExtra("VideoPath"));
    }

    @Test
    public void savingBurnsTheTextIntoANewVideo() throws Exception {
        File video = TestMedia.testVideo("0");
        byte[] before = TestMedia.frame(video.getPath());
        VideoTextActivity text = TestMedia.screen(video, R.id.btnText, VideoTextActivity.class);
        // Taken before saving, because handing on the new video starts another editor and this one
        // is expected to finish.
        VideoEditorActivity oldEditor = VideoEditorActivity.videoEditorActivity;
        assertEquals("Double tap to edit", sticker(text).getText());

        text.findViewById(R.id.btn_save).performClick();
        // Waits for the Text screen to finish, checks that the output is
        // SlowMotion/Text/video_<digits>.mp4 and about 2 s long, and returns its frame at 1 s.
        byte[] after = TestMedia.handedOnFrame(text, "Text/video");
        // the sticker sits in the middle of the frame; the corners keep the video
        assertTrue(TestMedia.changed(before, after, 60, 125, 260, 160) > 300);
        // Of the 200x35 = 7000 pixels in the middle band, more than 300 must change by over 40
        // grey levels. Fewer than 50 of the 1600 pixels in the corner may change.
        assertTrue(TestMedia.changed(before, after, 0, 0, 40, 40) < 50);
        // The source file is deleted and the one row testVideo added is removed, and the output
        // gets no MediaStore row.
        assertFalse(video.exists());
        assertEquals(0, TestMedia.rows());
        assertTrue(oldEditor.isFinishing());
    }

    private void tap(StickerView view, long time) {
        // The tap goes to the sticker's centre mapped through its matrix, so it hits the sticker
        // wherever it is placed.
        PointF centre = view.getStickers().get(0).getMappedCenter();
        float x = centre.x, y = centre.y;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void doubleTapAsksForTheTextAndRefusesABlankOne() throws Exception {
        VideoTextActivity text = TestMedia.screen(TestMedia.testVideo("0"), R.id.btnText, VideoTextActivity.class);
        StickerView stickers = text.findViewById(R.id.sticker_view);
        long now = SystemClock.uptimeMillis();
        tap(stickers, now);
        // A second tap 100 ms after the first makes the double tap that asks for new text.
        tap(stickers, now + 100);
        // The dialog appears from posted work, so the main looper has to run until it exists.
        TestMedia.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_save);

        // The input holds only spaces, so it counts as blank: a toast is shown and the dialog
        // stays open.
        input.setText("   ");
        dialog.findViewById(R.id.btnAdd).performClick();
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        input.setText("Hello");
        dialog.findViewById(R.id.btnAdd).performClick();
        assertFalse(dialog.isShowing());
        // Valid text closes the dialog and replaces the text of the single sticker.
        assertEquals("Hello", sticker(text).getText());
    }

    @Test
    public void fontColourAlignmentAndCapitalsRebuildTheSticker() throws Exception {
        VideoTextActivity text = TestMedia.screen(TestMedia.testVideo("0"), R.id.btnText, VideoTextActivity.class);
        RecyclerView fonts = text.findViewById(R.id.font_recycler_view);
        RecyclerView colours = text.findViewById(R.id.color_recycler_view);
        // Each font row is drawn in its own typeface; the colour list holds 6 entries.
        assertEquals(3, fonts.getAdapter().getItemCount());
        TextView firstFont = (TextView) fonts.getChildAt(0);
        assertEquals("DejaVuSans", firstFont.getText().toString());
        assertNotEquals(((TextView) fonts.getChildAt(1)).getTypeface(), firstFont.getTypeface());
        assertEquals(6, colours.getAdapter().getItemCount());

        fonts.getChildAt(1).performClick();
        // Picking a font stores its Typeface in the static defaultFont, and the sticker is rebuilt
        // with that same object.
        assertSame(VideoTextActivity.defaultFont, sticker(text).getTypeface());
        assertNotEquals(firstFont.getTypeface(), sticker(text).getTypeface());

        colours.getChildAt(2).performClick();
        assertEquals(0xFFD50000, sticker(text).getTextColor());

        ImageView left = text.findViewById(R.id.btn_left_text);
        left.performClick();
        assertEquals(Layout.Alignment.ALIGN_NORMAL, sticker(text).getTextAlign());
        // Picking left sets the left button to ic_left1; picking another alignment resets it to
        // ic_left1_normal.
        assertEquals(R.drawable.ic_left1, shadowOf(left.getDrawable()).getCreatedFromResId());
        text.findViewById(R.id.btn_right_text).performClick();
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, sticker(text).getTextAlign());
        assertEquals(R.drawable.ic_left1_normal, shadowOf(left.getDrawable()).getCreatedFromResId());
        text.findViewById(R.id.btn_center_text).performClick();
        assertEquals(Layout.Alignment.ALIGN_CENTER, sticker(text).getTextAlign());

        text.findViewById(R.id.btn_cap).performClick();
        // Capitals upper-cases the whole text and keeps the colour chosen earlier.
        assertEquals("DOUBLE TAP TO EDIT", sticker(text).getText());
        assertEquals(0xFFD50000, sticker(text).getTextColor());
        text.findViewById(R.id.btn_cap).performClick();
        // A second press lower-cases all of the text rather than restoring the original mixed
        // case.
        assertEquals("double tap to edit", sticker(text).getText());
    }
}
