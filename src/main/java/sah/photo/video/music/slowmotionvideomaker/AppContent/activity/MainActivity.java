package sah.photo.video.music.slowmotionvideomaker.AppContent.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import sah.photo.video.music.slowmotionvideomaker.AppContent.adapter.MycreationAdapter;
import sah.photo.video.music.slowmotionvideomaker.AppContent.model.VideoItem;
import sah.photo.video.music.slowmotionvideomaker.AppContent.utils.MediaQuery;
import sah.photo.video.music.slowmotionvideomaker.R;

/**
 * The start screen: lists the device's MP4 videos, newest first. A thumbnail opens the speed
 * screen on that video; share and delete act on its file.
 */
public class MainActivity extends BaseActivity implements MycreationAdapter.OnrvgalleyItemClick {

    private final ArrayList<String> videoPaths = new ArrayList<>();
    private MycreationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setMyFont(findViewById(android.R.id.content));
        ((TextView) findViewById(R.id.toolbarTitle)).setTypeface(setBoldFont());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MycreationAdapter(this, this, videoPaths);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Lists the videos again, so files made or removed on the other screens show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoPaths.clear();
        for (VideoItem item : new MediaQuery(this).getAllVideo()) {
            videoPaths.add(item.getDATA());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnGalleyImageItemClick(int position) {
        Intent intent = new Intent(this, VideoSpeedOldActivity.class);
        intent.setData(Uri.parse(videoPaths.get(position)));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void OnGalleyShareItemClick(int position) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPaths.get(position))));
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    /**
     * Deletes the file and its MediaStore row; the rows after it are bound again with their new
     * positions.
     */
    @Override
    public void OnGalleyDeleteItemClick(int position) {
        String path = videoPaths.remove(position);
        deleteFile(path);
        deleteVideoContentUri(this, new File(path));
        adapter.notifyDataSetChanged();
    }
}
