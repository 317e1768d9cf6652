/*
 * Backs a grid of emoji images whose file names are stored under emoji/ in the app's assets. Each
 * row shows its asset through Glide. Tapping a row records its index in the static
 * AddEmojiActivity.emojiPos and adds a sticker carrying the emoji drawable to the static
 * AddEmojiActivity.stickerView, so that view has to be set before any row is tapped.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import sah.photo.video.music.slowmotionvideomaker.AppContent.activity.AddEmojiActivity;
import sah.photo.video.music.slowmotionvideomaker.R;

public class EmojiAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> emojiFiles;
    /**
     * This field is static and every constructor call sets it, so the most recently created
     * adapter decides which inflater all instances use.
     */
    private static LayoutInflater inflater = null;
    AddEmojiActivity activity;

    public EmojiAdapter(AddEmojiActivity addEmojiActivity, ArrayList<String> emojiFiles) {
        this.context = addEmojiActivity;
        this.emojiFiles = emojiFiles;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return emojiFiles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the file name at that index.
        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder = new Holder();
        // A fresh row is inflated on every call, and the recycled view passed in is not reused.
        View rowView = inflater.inflate(R.layout.emoji_list_row, null);
        holder.imageView = rowView.findViewById(R.id.imgEmoji);
        activity = new AddEmojiActivity();
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/emoji/" + emojiFiles.get(position)))
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.emoji_placeholder))
                .into(holder.imageView);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddEmojiActivity.emojiPos = position;
                TextSticker txtSticker = new TextSticker(context);
                // The sticker carries a single transparent space. Only the drawable set below is
                // visible.
                txtSticker.setText(" ");
                txtSticker.setTextColor(Color.TRANSPARENT);
                txtSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                txtSticker.resizeText();
                try {
                    AssetManager assetManager = context.getAssets();
                    // If the asset cannot be opened or read, the IOException is printed and no
                    // sticker is added, because addSticker runs after the drawable is set inside
                    // the try.
                    InputStream inputStream = assetManager.open("emoji/" + emojiFiles.get(position));
                    Drawable d = Drawable.createFromStream(inputStream, null);
                    txtSticker.setDrawable(d);
                    AddEmojiActivity.stickerView.addSticker(txtSticker);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return rowView;
    }

    public class Holder {
        ImageView imageView;

    }
}
