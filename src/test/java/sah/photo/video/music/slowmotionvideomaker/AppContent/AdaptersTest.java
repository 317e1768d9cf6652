/*
 * Robolectric tests that host MusicAdapter in a ListView and VideoFilterAdapter in a horizontal
 * RecyclerView. They lay each out at 320x480 and check every row's text, colours, icon and the
 * three values the click callback reports. A last test checks how VideoControl formats and parses
 * durations.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import sah.photo.video.music.slowmotionvideomaker.AppContent.adapter.MusicAdapter;
import sah.photo.video.music.slowmotionvideomaker.AppContent.adapter.VideoFilterAdapter;
import sah.photo.video.music.slowmotionvideomaker.AppContent.model.MusicInfo;
import sah.photo.video.music.slowmotionvideomaker.AppContent.utils.ConstantFlag;
import sah.photo.video.music.slowmotionvideomaker.AppContent.utils.VideoControl;
import sah.photo.video.music.slowmotionvideomaker.R;

/**
 * The music list and the filter row, as a screen would host them, and
 * VideoControl's time rules.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * A plain activity, one per test instance, supplies the context, the resources and the window
     * that hosts each list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Measuring and laying out by hand at 320x480 makes the list create its child rows, so
     * getChildAt can find them. After a click it is called again, so the rows show the new
     * selection.
     */
    private void show(View list) {
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
    }

    private MusicInfo song(String name, long duration) {
        MusicInfo song = new MusicInfo();
        song.setAudioname(name);
        song.setDuration(duration);
        return song;
    }

    private int colour(int id) {
        return activity.getResources().getColor(id);
    }

    /**
     * Checks that a row's title and duration both have the expected colour and that its icon was
     * created from the expected drawable resource.
     */
    private void assertRow(ListView list, int row, int colour, int icon) {
        View view = list.getChildAt(row);
        assertEquals(colour, ((TextView) view.findViewById(R.id.row_title)).getCurrentTextColor());
        assertEquals(colour, ((TextView) view.findViewById(R.id.audioDuration)).getCurrentTextColor());
        assertEquals(icon, shadowOf(((ImageView) view.findViewById(R.id.autioThumb)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void musicListShowsSongsAndSelectsTheClickedOne() {
        ArrayList<MusicInfo> songs = new ArrayList<>();
        // 215000 ms is 3 min 35 s, shown as 03:35.
        songs.add(song("First", 215000));
        // 3900000 ms is 65 minutes, yet the row shows 05:00. This pins the format to whole minutes
        // below 60 plus seconds, so the hour is dropped.
        songs.add(song("Long", 3900000));
        MusicAdapter adapter = new MusicAdapter(activity, songs);
        Object[] reported = new Object[3];
        adapter.setItemClickCallback((a, b, c) -> {
            reported[0] = a;
            reported[1] = b;
            reported[2] = c;
        });
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        show(list);

        TextView title = list.getChildAt(0).findViewById(R.id.row_title);
        assertEquals("First", title.getText().toString());
        // The title gets the app's own font, not the default.
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
        assertEquals("03:35", ((TextView) list.getChildAt(0).findViewById(R.id.audioDuration)).getText().toString());
        assertEquals("05:00", ((TextView) list.getChildAt(1).findViewById(R.id.audioDuration)).getText().toString());
        assertRow(list, 1, colour(R.color.black_mid), R.drawable.ic_play_normal);

        list.getChildAt(1).performClick();
        show(list);
        // reported holds the callback's three arguments in order: true, the clicked song object
        // itself and position 1.
        assertArrayEquals(new Object[]{true, songs.get(1), 1}, reported);
        // After the click the clicked row turns black and shows the selected icon, while row 0
        // keeps the normal look.
        assertRow(list, 1, colour(R.color.black), R.drawable.ic_play_selected);
        assertRow(list, 0, colour(R.color.black_mid), R.drawable.ic_play_normal);
    }

    @Test
    public void filterRowShowsTheSharedBitmapAndMarksTheSelectedFilter() {
        // Every tile must show this one bitmap object, whatever drawable id its entry has.
        Bitmap shared = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        VideoFilterAdapter adapter = new VideoFilterAdapter(activity, new Integer[]{R.drawable.video_place_holder, R.drawable.emoji_placeholder},
                new boolean[]{true, true}, new String[]{"Plain", "Glitch"}, 64, 64, shared);
        Object[] reported = new Object[3];
        adapter.setItemClickCallback((a, b, c) -> {
            reported[0] = a;
            reported[1] = b;
            reported[2] = c;
        });
        // The static selected index decides which tile's name is coloured, so it is set before
        // binding. Being static, it stays set for any test that runs later in the same process.
        ConstantFlag.selectedEffect = 1;
        RecyclerView row = new RecyclerView(activity);
        row.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        row.setAdapter(adapter);
        show(row);

        for (int i = 0; i < 2; i++) {
            ImageView thumbnail = row.getChildAt(i).findViewById(R.id.thumbnail_view);
            assertSame(shared, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        }
        TextView plain = row.getChildAt(0).findViewById(R.id.txtFilterName);
        TextView glitch = row.getChildAt(1).findViewById(R.id.txtFilterName);
        assertEquals("Glitch", glitch.getText().toString());
        assertEquals(colour(R.color.black_mid), plain.getCurrentTextColor());
        assertEquals(colour(R.color.selected_filter_color), glitch.getCurrentTextColor());

        // The click goes to the view with id glitch inside the second tile. The callback then
        // reports true, 1 and 1.
        row.getChildAt(1).findViewById(R.id.glitch).performClick();
        assertArrayEquals(new Object[]{true, 1, 1}, reported);
    }

    @Test
    public void videoControlFormatsAndParsesDurations() {
        // 3723456 ms is 1 h 2 min 3.456 s. The long form keeps two decimals by truncation (.45),
        // and the short form drops the fraction.
        assertEquals("01:02:03.45", VideoControl.getDuration(3723456));
        assertEquals("01:02:03", VideoControl.getDurationInSecond(3723456));
        // Parsing back gives 3723450, because 45 hundredths are 450 ms. The input must have three
        // colon-separated fields, so mm:ss.xx throws on the missing part.
        assertEquals(3723450, VideoControl.progressDurationInMs("01:02:03.45"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> VideoControl.progressDurationInMs("02:03.45"));
        // A path with no readable video gives a duration of 0 instead of an error.
        assertEquals(0, VideoControl.getDuration(activity, Uri.parse("/no/such/video.mp4")));
    }
}
