/*
 * Fills a list of audio tracks, each row showing a play icon, the title in a font loaded from the
 * assets, and the duration as minutes and seconds. selectSong holds the index of the tapped track.
 * getView styles that row as selected, with black text, a scrolling title and the selected icon,
 * and styles every other row as normal. A tap updates selectSong, refreshes the list and reports
 * the track and its index through the SingleCallback, which has to be set with
 * setItemClickCallback before any row is tapped.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import sah.photo.video.music.slowmotionvideomaker.AppContent.callback.SingleCallback;
import sah.photo.video.music.slowmotionvideomaker.AppContent.model.MusicInfo;
import sah.photo.video.music.slowmotionvideomaker.R;

public class MusicAdapter extends BaseAdapter {

    /**
     * Receives true, the clicked MusicInfo and its index.
     */
    private SingleCallback<Boolean, MusicInfo, Integer> mSingleCallback;
    private Typeface typeface;
    /**
     * -1 means no track is selected, so every row starts in the normal style.
     */
    private int selectSong = -1;
    protected ArrayList<MusicInfo> musicList;
    protected Activity activity;
    protected LayoutInflater inflater;

    public MusicAdapter(Activity activity, ArrayList<MusicInfo> musicInfos) {
        this.musicList = musicInfos;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are recycled, and the holder stored as the view's tag avoids repeating the
        // findViewById lookups on a reused row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.music_gridrow, null);
            // The typeface is loaded only when a new row is inflated and is kept in a field, so
            // recycled rows use the one loaded most recently.
            typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/SEGOEUI.TTF");
            holder = new ViewHolder();
            holder.audioThumb = convertView.findViewById(R.id.autioThumb);
            holder.audioTitle = convertView.findViewById(R.id.row_title);
            holder.audioDuration = convertView.findViewById(R.id.audioDuration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder clickedHolder = holder;

        // Both branches set every styled property, because a recycled row may still carry the
        // style of the track it showed before.
        if (selectSong == position) {
            clickedHolder.audioTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // -1 makes the marquee repeat without end, and setSelected(true) is what starts the
            // scrolling.
            clickedHolder.audioTitle.setMarqueeRepeatLimit(-1);
            clickedHolder.audioTitle.setSingleLine(true);
            clickedHolder.audioTitle.setSelected(true);
            clickedHolder.audioTitle.setTextColor(activity.getResources().getColor(R.color.black));
            clickedHolder.audioDuration.setTextColor(activity.getResources().getColor(R.color.black));
            clickedHolder.audioThumb.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_play_selected));
        } else {
            clickedHolder.audioTitle.setSingleLine(false);
            clickedHolder.audioTitle.setEllipsize(null);
            clickedHolder.audioTitle.setSelected(false);
            clickedHolder.audioTitle.setTextColor(activity.getResources().getColor(R.color.black_mid));
            clickedHolder.audioDuration.setTextColor(activity.getResources().getColor(R.color.black_mid));
            clickedHolder.audioThumb.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_play_normal));
        }
        clickedHolder.audioTitle.setText(this.musicList.get(position).getAudioname());
        clickedHolder.audioTitle.setTypeface(this.typeface);
        // For example, 185000 ms gives 3 minutes and 185 % 60 = 5 seconds, which is shown as
        // "03:05".
        long durationMs = musicList.get(position).getDuration();
        long hour = (int) TimeUnit.MILLISECONDS.toHours(durationMs) % 24;
        long min = (int) TimeUnit.MILLISECONDS.toMinutes(durationMs) % 60;
        long seconds = (int) TimeUnit.MILLISECONDS.toSeconds(durationMs) % 60;
        clickedHolder.audioDuration.setText(String.format("%02d:%02d", min, seconds));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the tapped row's holder is restyled directly here. notifyDataSetChanged
                // then reruns getView for the visible rows, and getView restyles each of them from
                // the new selectSong.
                selectSong = position;
                for (int i = 0; i < musicList.size(); i++) {
                    if (i == selectSong) {
                        clickedHolder.audioTitle.setTextColor(activity.getResources().getColor(R.color.black));
                        clickedHolder.audioDuration.setTextColor(activity.getResources().getColor(R.color.black));
                        clickedHolder.audioThumb.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_play_selected));
                    } else {
                        clickedHolder.audioTitle.setTextColor(activity.getResources().getColor(R.color.black_mid));
                        clickedHolder.audioDuration.setTextColor(activity.getResources().getColor(R.color.black_mid));
                        clickedHolder.audioThumb.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_play_normal));
                    }
                }
                notifyDataSetChanged();
                // The callback runs after the list has been asked to refresh.
                mSingleCallback.onSingleCallback(true, musicList.get(position), position);
            }
        });
        return convertView;
    }

    /**
     * Takes a raw SingleCallback and stores it unchecked in the field typed as Boolean, MusicInfo,
     * Integer.
     */
    public void setItemClickCallback(SingleCallback itemClickEvent) {
        mSingleCallback = itemClickEvent;
    }

    private static class ViewHolder {
        public TextView audioDuration;
        public ImageView audioThumb;
        public TextView audioTitle;
    }
}
