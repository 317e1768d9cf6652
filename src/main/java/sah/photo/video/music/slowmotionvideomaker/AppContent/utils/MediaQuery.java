/*
 * Scans the device's MediaStore video table, newest first, and turns each existing .mp4 or .MP4
 * file into a VideoItem with its path and metadata duration. getAllVideo runs a fresh query on
 * each call, replacing the shared videoItems and cursor fields, and getVideoCount repeats that
 * whole scan. The class also reads the purchase flag through Preferenc.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

import sah.photo.video.music.slowmotionvideomaker.AppContent.model.VideoItem;

public class MediaQuery {
    private static final String TAG = "MediaQuery";
    private Context context = null;
    private ArrayList<VideoItem> videoItems;
    private Cursor cursor;
    private Preferenc preferenc;

    public MediaQuery(Context context) {
        this.context = context;
        preferenc =new Preferenc(context);
    }

    @SuppressLint("Recycle")
    public ArrayList<VideoItem> getAllVideo() {

        // Only the file path column is fetched, so the id and name in each VideoItem are left as
        // empty strings.
        String[] videoProjection = {MediaStore.Video.Media.DATA};

        cursor = context.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        videoItems = new ArrayList<>();

        while (cursor.moveToNext()) {
            // 0 when the file's metadata can't be read
            long duration = 0;
            try {
                Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                File file = new File(uri.getPath());
                // Rows whose file no longer exists on disk are skipped entirely.
                if (file.exists()) {
                    String format = FilenameUtils.getExtension(file.getAbsolutePath());

                    try {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        mmr.setDataSource(context, uri);
                        // The metadata text is in milliseconds; if reading or parsing it fails,
                        // duration stays 0 and the video is still listed.
                        duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        mmr.release();

                    } catch (Exception e) {
                        Log.e(TAG, "getAllVideo: ");
                    }
                    try{
                        // Only all-lower or all-upper mp4 passes, so Mp4 and every other container
                        // are dropped.
                        if (format.equals("mp4") || format.equals("MP4")) {
                            videoItems.add(new VideoItem("", file.getPath(), "", duration));
                        }
                    }catch (Exception e){
                        Log.e(TAG, "getAllVideo: "+e);
                    }

                }

            } catch (Exception e) {
                Log.e(TAG, "getAllVideo: "+e );
            }

        }
        cursor.close();
        return videoItems;
    }

    public int getVideoCount() {
        // Costs a full scan with a metadata read per file, the same as getAllVideo.
        return getAllVideo().size();
    }

    public boolean isPurchage(){
        // True only when the stored value is exactly yes.
        if (preferenc.getString(ConstantFlag.ispurchase).equals("yes")) {
            return true;
        }else{
            return false;
        }
    }
}
