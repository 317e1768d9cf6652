/*
 * Shows saved files from a list of paths as cards, each with a Glide thumbnail, the file name and
 * a readable size. Taps on the thumbnail, the share icon and the delete icon each pass the row's
 * index to the matching OnrvgalleyItemClick method. The caller decides what opening, sharing or
 * deleting does.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import sah.photo.video.music.slowmotionvideomaker.R;

public class MycreationAdapter extends RecyclerView.Adapter<MycreationAdapter.ViewHolder> {

    Context context;
    ArrayList<String> items = new ArrayList<>();
    ArrayList<String> filePaths;
    SparseBooleanArray checkedItems;
    OnrvgalleyItemClick itemClickListener;

    /**
     * Sizes use binary units, where 1 KiB is 1024 bytes and 1 MiB is 1048576 bytes.
     */
    private static long KiB = 1024;
    private static long MiB = KiB * KiB;

    /**
     * Prints up to two decimals and drops trailing zeros, so 1.50 prints as "1.5".
     */
    private static DecimalFormat format = new DecimalFormat("#.##");

    public MycreationAdapter(Context context, OnrvgalleyItemClick itemClickListener, ArrayList<String> filePaths) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.filePaths = filePaths;
        checkedItems = new SparseBooleanArray(items.size());
    }

    /**
     * Implemented by the code that owns the list, and each method receives the row index captured
     * when the row was bound.
     */
    public interface OnrvgalleyItemClick {
        void OnGalleyImageItemClick(int position);

        void OnGalleyShareItemClick(int position);

        void OnGalleyDeleteItemClick(int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycreation_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Glide gets the path string directly and shows the launcher icon while the image loads.
        Glide.with(context)
                .load(filePaths.get(position))
                .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher).centerCrop())
                .into(holder.thumbnail);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.OnGalleyImageItemClick(position);
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.OnGalleyShareItemClick(position);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.OnGalleyDeleteItemClick(position);
            }
        });
        // The size label calls getFileSize, so a path that is not an existing regular file makes
        // binding throw IllegalArgumentException.
        File file = new File(filePaths.get(position));
        holder.nameText.setText("Name  :  " + file.getName());
        holder.sizeText.setText("Size  :  " + getFileSize(file));
    }

    /**
     * Chooses the largest unit that the length strictly exceeds. For example, 1536 bytes is over
     * 1024 but not over 1048576, so it gives "1.5 KiB". Exactly 1024 bytes stays "1024 B", and
     * 3145728 bytes gives "3 MiB".
     */
    public  String getFileSize(File file) {

        if (!file.isFile()) {
            throw new IllegalArgumentException("Expected a file");
        }
        // The length is held as a double so the divisions keep their fractions.
        final double length = file.length();

        if (length > MiB) {
            return format.format(length / MiB) + " MiB";
        }
        if (length > KiB) {
            return format.format(length / KiB) + " KiB";
        }
        return format.format(length) + " B";

    }

    @Override
    public int getItemCount() {
        return filePaths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView deleteButton;
        ImageView shareButton;
        TextView nameText;
        TextView sizeText;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_creationimage);
            shareButton = itemView.findViewById(R.id.imgShare);
            deleteButton = itemView.findViewById(R.id.imgDelete);
            sizeText = itemView.findViewById(R.id.img_size);
            nameText = itemView.findViewById(R.id.txtTitle);
        }
    }
}
