/*
 * Shows a grid of color swatches from a list of ColorModel. Tapping a swatch stores its color in
 * the static VideoTextActivity.textcolor and asks a VideoTextActivity instance to add a text
 * sticker in that color to the given StickerView. onBindViewHolder paints each cell and attaches a
 * listener. The ViewHolder then routes taps and long presses to that listener, passing the adapter
 * position it reads at click time.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;

import sah.photo.video.music.slowmotionvideomaker.AppContent.activity.VideoTextActivity;
import sah.photo.video.music.slowmotionvideomaker.AppContent.callback.ItemClickListener;
import sah.photo.video.music.slowmotionvideomaker.AppContent.model.ColorModel;
import sah.photo.video.music.slowmotionvideomaker.R;

public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ViewHolder> {

    ArrayList<ColorModel> colors;
    protected Activity activity;
    private VideoTextActivity videoTextActivity = new VideoTextActivity();
    private StickerView mstickerView;

    public ColorListAdapter(Activity activity, ArrayList<ColorModel> colors, StickerView stickerView) {
        this.activity = activity;
        this.colors = colors;
        this.mstickerView = stickerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_gridrow, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        videoTextActivity = new VideoTextActivity();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each cell shows only its color, painted as the image view's background.
        holder.imageView.setBackgroundColor(colors.get(position).getColor());
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // The color goes into the static field because FontListAdapter reads the same
                // value later when it adds a sticker with a new font, so the last chosen color
                // carries over.
                VideoTextActivity.textcolor = colors.get(position).getColor();
                videoTextActivity.addTextSticker(VideoTextActivity.textcolor, activity, mstickerView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }


    /**
     * Forwards both a tap and a long press to the single listener set in onBindViewHolder, and
     * isLongClick tells them apart.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView imageView;
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view_image_select);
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
            // Returning true consumes the long press, so no plain click is delivered after it.
            return true;
        }
    }
}
