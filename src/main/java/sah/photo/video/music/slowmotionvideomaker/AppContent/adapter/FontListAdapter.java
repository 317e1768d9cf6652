/*
 * Lists the font files stored under inputfont/ in the assets. Each name is shown without its
 * extension and drawn in its own typeface. A tap loads that typeface again, stores it in the
 * static VideoTextActivity.defaultFont and asks a VideoTextActivity instance to add a text
 * sticker. The sticker uses the static textcolor last set by ColorListAdapter, so choosing a font
 * keeps the chosen color.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;

import sah.photo.video.music.slowmotionvideomaker.AppContent.activity.VideoTextActivity;
import sah.photo.video.music.slowmotionvideomaker.AppContent.callback.ItemClickListener;
import sah.photo.video.music.slowmotionvideomaker.R;

public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.ViewHolder> {


    Activity activity;
    /**
     * fontNames sets the item count and supplies the asset file names.
     */
    ArrayList<String> fontNames;
    ArrayList<Integer> fontIds;
    private Typeface tf;
    private VideoTextActivity videoTextActivity;
    private StickerView mstickerView;

    public FontListAdapter(VideoTextActivity activity, ArrayList<String> names, ArrayList<Integer> fontIds, StickerView mstickerView) {
        this.activity = activity;
        this.fontNames = names;
        this.fontIds = fontIds;
        this.mstickerView = mstickerView;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_list_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        videoTextActivity = new VideoTextActivity();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        String name = fontNames.get(position);
        // The > 0 test leaves a name that only starts with a dot, such as ".ttf", whole. For
        // example, "Roboto.ttf" becomes "Roboto" and "My.Font.ttf" becomes "My.Font".
        if (name != null && name.lastIndexOf(".") > 0) {
            // strip the extension from the file name
            name = name.substring(0, name.lastIndexOf("."));
        }
        holder.txtFontName.setText(name);
        // Opening the asset needs the full file name, including the extension that was stripped
        // from the label.
        tf = Typeface.createFromAsset(activity.getAssets(), "inputfont/" + fontNames.get(position));
        holder.txtFontName.setTypeface(tf);
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int clickedPosition, boolean isLongClick) {
                tf = Typeface.createFromAsset(activity.getAssets(), "inputfont/" + fontNames.get(position));
                VideoTextActivity.defaultFont = tf;
                videoTextActivity.addTextSticker(VideoTextActivity.textcolor, activity, mstickerView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontNames.size();
    }


    /**
     * Uses the same routing as ColorListAdapter: taps and long presses both reach the listener,
     * and isLongClick marks which one it was.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView txtFontName;
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            txtFontName = itemView.findViewById(R.id.fontname);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            clickListener.onClick(view, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onClick(view, getPosition(), true);
            return true;
        }
    }

}
