/*
 * Stand-in for MediaPlayer-Extended (net.protyposis.android.mediaplayer), which no registry serves:
 * only the members this app calls, written for this project on android.media.MediaPlayer.
 */
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

/**
 * A media file or content URI.
 */
public class UriSource implements MediaSource {
    private final Context context;
    private final Uri uri;

    public UriSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void setDataSource(android.media.MediaPlayer player) throws IOException {
        player.setDataSource(context, uri);
    }
}
