/*
 * Lists video filters as tiles, each drawing the same frame bitmap under a filter image that Glide
 * loads from filterArray, with the filter name below. Tapping the filter image reports the index
 * through the SingleCallback, which has to be set with setItemClickCallback first. The name of the
 * row whose index equals the static ConstantFlag.selectedEffect is tinted as selected. That tint
 * moves only when selectedEffect changes and the rows are bound again.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import sah.photo.video.music.slowmotionvideomaker.AppContent.callback.ItemClickListener;
import sah.photo.video.music.slowmotionvideomaker.AppContent.callback.SingleCallback;
import sah.photo.video.music.slowmotionvideomaker.AppContent.utils.ConstantFlag;
import sah.photo.video.music.slowmotionvideomaker.AppContent.utils.Preferenc;
import sah.photo.video.music.slowmotionvideomaker.R;

public class VideoFilterAdapter extends RecyclerView.Adapter<VideoFilterAdapter.ViewHolder> {

    private static final String TAG = "VideoFilterAdapter";
    /**
     * Receives true and the tapped index, passed as both integer arguments.
     */
    private SingleCallback<Boolean, Integer, Integer> mSingleCallback;
    private Activity context;
    /**
     * Its length sets the item count, so filterNames needs at least as many entries.
     */
    private Integer[] filterArray;
    boolean[] enabledFlags;
    String[] filterNames;
    private int height, width;
    private Bitmap bm;
    private Preferenc preferenc;

    public VideoFilterAdapter(Activity context, Integer[] filterArray, boolean[] enabledFlags, String[] filterNames, int height, int width, Bitmap mBitmap) {
        this.context = context;
        this.filterArray = filterArray;
        this.enabledFlags = enabledFlags;
        this.filterNames = filterNames;
        this.height = height;
        this.width = width;
        this.bm = mBitmap;
        preferenc = new Preferenc(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_single_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Every row gets the same bitmap, and only the overlay image and the name differ between
        // rows.
        holder.thumbnailView.setImageBitmap(bm);
        holder.nameText.setText(filterNames[position]);
        // Each filterArray entry is handed to Glide as is, with a placeholder shown while it
        // loads.
        Glide.with(context).load(filterArray[position]).apply(new RequestOptions().centerCrop().placeholder(R.drawable.video_place_holder)).into(holder.glitchView);

        holder.glitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the index captured when this row was bound.
                mSingleCallback.onSingleCallback(true, position, position);
            }
        });

        // Both branches set a color, so a recycled row never keeps the highlight of the row it
        // showed before.
        if (ConstantFlag.selectedEffect == position) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.selected_filter_color));
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.black_mid));
        }
    }

    public void setItemClickCallback(final SingleCallback itemClickCallback) {
        this.mSingleCallback = itemClickCallback;
    }

    @Override
    public int getItemCount() {
        return filterArray.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView glitchView;
        ImageView thumbnailView;
        TextView nameText;
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            glitchView = itemView.findViewById(R.id.glitch);
            thumbnailView = itemView.findViewById(R.id.thumbnail_view);
            nameText = itemView.findViewById(R.id.txtFilterName);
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
