/*
 * Stand-in for MediaPlayer-Extended (net.protyposis.android.mediaplayer), which no registry serves:
 * only the members this app calls, written for this project on android.media.MediaPlayer.
 */
package net.protyposis.android.mediaplayer;

import java.io.IOException;

/**
 * Something a VideoView can play.
 */
public interface MediaSource {

    void setDataSource(android.media.MediaPlayer player) throws IOException;
}
