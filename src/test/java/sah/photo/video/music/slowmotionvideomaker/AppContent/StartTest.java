/*
 * Robolectric tests of the launcher's video list. setUp seeds three MediaStore rows with files,
 * then each test builds MainActivity, lays out its RecyclerView and reads or clicks row views. The
 * list is expected newest first, holding only .mp4 entries whose files exist. A row's thumbnail,
 * share and delete buttons start the speed screen, start a share chooser, or remove the file and
 * its row. MediaQuery and MycreationAdapter are also called directly.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sah.photo.video.music.slowmotionvideomaker.AppContent.activity.MainActivity;
import sah.photo.video.music.slowmotionvideomaker.AppContent.activity.VideoSpeedOldActivity;
import sah.photo.video.music.slowmotionvideomaker.AppContent.adapter.MycreationAdapter;
import sah.photo.video.music.slowmotionvideomaker.AppContent.model.VideoItem;
import sah.photo.video.music.slowmotionvideomaker.AppContent.utils.MediaQuery;
import sah.photo.video.music.slowmotionvideomaker.R;

/**
 * The launcher lists the MP4 files that MediaStore knows, and opens, shares and deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private File first, second;

    @Before
    public void setUp() throws IOException {
        // Insertion order fixes DATE_ADDED, so second is the oldest row and first the newest.
        // third.mov is expected to be left out, and the 2000-byte second.MP4 shows that an
        // upper-case extension is kept.
        second = TestMedia.video("second.MP4", new byte[2000]);
        TestMedia.video("third.mov", new byte[10]);
        first = TestMedia.video("first.mp4", new byte[10]);
    }

    private RecyclerView list(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Without a measure and layout pass the RecyclerView attaches no row views and
        // getChildCount stays 0. It is run again after each change so the adapter's update is laid
        // out.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        return list;
    }

    private String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void listsTheMp4FilesAndOpensOneInTheSpeedScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(activity);

        // Two rows, not three: third.mov is dropped.
        assertEquals(2, list.getChildCount());
        assertEquals("Name  :  " + first.getName(), name(list, 0));
        assertEquals("Name  :  " + second.getName(), name(list, 1));
        // 2000 / 1024 = 1.953125, shown with two decimals as 1.95 KiB.
        assertEquals("Size  :  1.95 KiB", ((TextView) list.getChildAt(1).findViewById(R.id.img_size)).getText().toString());

        list.getChildAt(1).findViewById(R.id.iv_creationimage).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoSpeedOldActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.parse(second.getPath()), started.getData());
    }

    @Test
    public void sharesAndDeletesAFile() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(activity);

        list.getChildAt(0).findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(first), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Before the delete MediaStore has 3 rows; after it, 2 remain (second and third.mov), and
        // the list must be laid out again to show the rebuilt rows.
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        list = list(activity);
        assertFalse(first.exists());
        assertEquals(2, TestMedia.rows());
        assertEquals(1, list.getChildCount());
        assertEquals("Name  :  " + second.getName(), name(list, 0));
        list.getChildAt(0).findViewById(R.id.iv_creationimage).performClick();
        assertEquals(Uri.parse(second.getPath()), shadowOf(activity).getNextStartedActivity().getData());
        // with no video left the list is empty, now and at the next start
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        assertEquals(0, list(activity).getChildCount());
        // A new activity queries MediaStore afresh. Only third.mov's row is left, and the filter
        // drops it.
        assertEquals(0, list(Robolectric.buildActivity(MainActivity.class).setup().get()).getChildCount());
    }

    @Test
    public void mediaQueryKeepsExistingMp4FilesAndReadsThePurchaseFlag() throws IOException {
        // This is the newest row, yet it is expected to be absent: mixed-case .Mp4 is skipped
        // while .MP4 and .mp4 pass.
        TestMedia.video("mixed.Mp4", new byte[10]);
        // gone.mp4 keeps its MediaStore row but has no file, so it must not be listed.
        assertTrue(TestMedia.video("gone.mp4", new byte[10]).delete());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaQuery query = new MediaQuery(activity);
        List<String> paths = new ArrayList<>();
        for (VideoItem item : query.getAllVideo()) {
            paths.add(item.getDATA());
        }
        assertEquals(Arrays.asList(first.getPath(), second.getPath()), paths);
        // The count follows the filtered list, not the five MediaStore rows.
        assertEquals(2, query.getVideoCount());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // With no "ispurchase" key the flag is false; only the string "yes" makes it true.
        assertFalse(query.isPurchage());
        preferences.edit().putString("ispurchase", "no").commit();
        assertFalse(query.isPurchage());
        preferences.edit().putString("ispurchase", "yes").commit();
        assertTrue(query.isPurchage());
    }

    @Test
    public void fileSizesUseStrictThresholds() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MycreationAdapter adapter = new MycreationAdapter(activity, activity, new ArrayList<>());
        // The thresholds are strict: exactly 1024 bytes stays in B. 1536 / 1024 prints as 1.5 KiB,
        // and 5 x 1024 x 1024 bytes as 5 MiB.
        assertEquals("1024 B", adapter.getFileSize(TestMedia.video("a.mp4", new byte[1024])));
        assertEquals("1.5 KiB", adapter.getFileSize(TestMedia.video("b.mp4", new byte[1536])));
        assertEquals("5 MiB", adapter.getFileSize(TestMedia.video("c.mp4", new byte[5 * 1024 * 1024])));
        // Passing the folder that holds the media files throws rather than reporting a size.
        assertThrows(IllegalArgumentException.class, () -> adapter.getFileSize(first.getParentFile()));
    }
}
