/*
 * Robolectric tests that drive AddEmojiActivity through the TestMedia helpers. Each test opens the
 * screen from the editor on a test video. One taps grid cells to add stickers. The others press
 * done to write the sticker layer, then compare a frame of the new video with one from the old.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import sah.photo.video.music.slowmotionvideomaker.AppContent.activity.AddEmojiActivity;
import sah.photo.video.music.slowmotionvideomaker.AppContent.activity.VideoEditorActivity;
import sah.photo.video.music.slowmotionvideomaker.R;

/**
 * The Emoji screen burns emoji stickers into the video.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiTest {

    /**
     * The files starting with EM in SlowMotion/Sticker on external storage, where done is expected
     * to write its sticker layer.
     */
    private File[] layers(AddEmojiActivity emoji) {
        return new File(emoji.makeAppFolder("SlowMotion"), "Sticker").listFiles((dir, name) -> name.startsWith("EM"));
    }

    /**
     * Samples one pixel of the sticker's bitmap, so stickers made from different emoji can be told
     * apart by colour.
     */
    private Integer colour(Sticker sticker) {
        return ((BitmapDrawable) ((TextSticker) sticker).getDrawable()).getBitmap().getPixel(10, 10);
    }

    @Test
    public void gridShowsEachEmojiAndATapAddsASticker() throws Exception {
        // emojiPos is static, so it is reset to the first emoji before the screen opens. The
        // screen starts with one sticker of that emoji.
        AddEmojiActivity.emojiPos = 0;
        AddEmojiActivity emoji = TestMedia.screen(TestMedia.testVideo("0"), R.id.btnEmoji, AddEmojiActivity.class);
        StickerView stickers = emoji.findViewById(R.id.sticker_view);
        assertEquals(1, stickers.getStickerCount());
        // back from the background, the player prepares again
        TestMedia.prepared(emoji.findViewById(R.id.demovideoview));
        // A second prepare must not add the starting sticker again.
        assertEquals(1, stickers.getStickerCount());

        GridView grid = emoji.findViewById(R.id.gridEmoji);
        assertEquals(4, grid.getAdapter().getCount());
        // Waits until each of the four cells holds a bitmap, because the images load after the
        // grid is first laid out.
        TestMedia.idleUntil(() -> {
            for (int i = 0; i < 4; i++) {
                if (!(((ImageView) grid.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
            }
            return true;
        });
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            colours.add(((BitmapDrawable) ((ImageView) grid.getChildAt(i)).getDrawable()).getBitmap().getPixel(10, 10));
        }
        // Four distinct sample colours show that each cell holds a different emoji, and the
        // starting sticker matches cell 0.
        assertEquals(4, new HashSet<>(colours).size());
        assertEquals(colours.get(0), colour(stickers.getStickers().get(0)));

        // Tapping cell 2 stores 2 in emojiPos and appends a second sticker of that emoji.
        grid.getChildAt(2).performClick();
        assertEquals(2, AddEmojiActivity.emojiPos);
        assertEquals(2, stickers.getStickerCount());
        assertEquals(colours.get(2), colour(stickers.getStickers().get(1)));

        emoji.findViewById(R.id.btnback_text).performClick();
        assertTrue(emoji.isFinishing());
    }

    @Test
    public void doneBurnsTheEmojiIntoANewVideo() throws Exception {
        File video = TestMedia.testVideo("0");
        byte[] before = TestMedia.frame(video.getPath());
        AddEmojiActivity emoji = TestMedia.screen(video, R.id.btnEmoji, AddEmojiActivity.class);
        VideoEditorActivity oldEditor = VideoEditorActivity.videoEditorActivity;

        emoji.findViewById(R.id.btn_done).performClick();
        // For the unrotated video the layer is 320 wide.
        assertEquals(320, BitmapFactory.decodeFile(layers(emoji)[0].getPath()).getWidth());
        byte[] after = TestMedia.handedOnFrame(emoji, "Video/VID");
        // The box under the sticker must differ in more than 1000 places, while the corner box
        // differs in fewer than 50. So the emoji was drawn in place and the rest of the frame was
        // kept.
        assertTrue(TestMedia.changed(before, after, 130, 110, 190, 170) > 1000);
        assertTrue(TestMedia.changed(before, after, 0, 0, 40, 40) < 50);
        // Afterwards the sticker folder is empty, the input video has been deleted and the editor
        // that was open is closing.
        assertEquals(0, new File(emoji.makeAppFolder("SlowMotion"), "Sticker").list().length);
        assertFalse(video.exists());
        assertTrue(oldEditor.isFinishing());
    }

    @Test
    public void aRotatedVideoGetsItsLayerScaledToItsHeight() throws Exception {
        AddEmojiActivity emoji = TestMedia.screen(TestMedia.testVideo("90"), R.id.btnEmoji, AddEmojiActivity.class);
        emoji.findViewById(R.id.btn_done).performClick();
        // For the video made with "90", the layer is 240 wide instead of 320.
        assertEquals(240, BitmapFactory.decodeFile(layers(emoji)[0].getPath()).getWidth());
        // Waits until the screen is finishing before the test ends.
        TestMedia.idleUntil(emoji::isFinishing);
    }
}
