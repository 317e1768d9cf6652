/*
 * Static helpers for video playback and time text. injectVideo shows a VideoView, attaches a new
 * MediaController and starts playing a path, while getDuration(Context, Uri) reads a file's length
 * in milliseconds and returns 0 on any failure. The two formatters turn milliseconds into
 * HH:MM:SS.cc or HH:MM:SS, and progressDurationInMs parses the H:M:S form back into milliseconds.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoControl {
    public static void injectVideo(Context context, VideoView mVideoView, String videopath) {

        mVideoView.setVisibility(View.VISIBLE);
        MediaController mediaController = new MediaController(context);
        mVideoView.setVideoPath(videopath);
        mediaController.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mediaController);
        mVideoView.requestFocus();
        mVideoView.start();
    }
    public static long getDuration(Context context, Uri videoPath) {
        long duration = 0;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(context, videoPath);
            duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mmr.release();
        }catch (Exception e){
            e.printStackTrace();
        }

        return duration;
    }
    public static String getDuration(long duration){
        // Example: 3725678 ms gives mseconds 678 and 3725 whole seconds, which split into hours 1,
        // mins 2 and secs 5.
        long mseconds = duration%1000;
        duration = duration/1000;
        long hours = duration/3600;
        long mins = (duration-(3600*hours))/60;
        long secs = duration-((3600*hours)+(60*mins));
        String temp_hours = hours<10?"0"+Long.toString(hours):Long.toString(hours);
        String temp_mins = mins<10?"0"+Long.toString(mins):Long.toString(mins);
        String temp_secs = secs<10?"0"+Long.toString(secs):Long.toString(secs);

        // Integer division cuts milliseconds to hundredths, so 678 becomes 67 and the result reads
        // 01:02:05.67. Hours of 100 or more print with more than two digits.
        mseconds=mseconds/10;

        String formattedTime =temp_hours+":"+temp_mins+":"+temp_secs+"."+(mseconds<10?"0"+mseconds:mseconds);

        return  formattedTime;

    }
    public static String getDurationInSecond(long duration){
        // Same split as the other formatter, but the sub-second part is dropped, so 59999 ms shows
        // 00:00:59.
        duration = duration/1000;
        long hours = duration/3600;
        long mins = (duration-(3600*hours))/60;
        long secs = duration-((3600*hours)+(60*mins));
        String temp_hours = hours<10?"0"+Long.toString(hours):Long.toString(hours);
        String temp_mins = mins<10?"0"+Long.toString(mins):Long.toString(mins);
        String temp_secs = secs<10?"0"+Long.toString(secs):Long.toString(secs);
        String formattedTime =temp_hours+":"+temp_mins+":"+temp_secs;

        return  formattedTime;

    }
    public static long progressDurationInMs(String time){

        // Expects at least three colon-separated fields for hours, minutes and seconds, and
        // seconds may carry a fraction. For example, 00:01:30.5 gives 60000 + 30500 = 90500 ms.
        // Fewer fields or non-numeric text throw.
        String[] tokens = time.split(":");

        double miliSeconds = Double.parseDouble(tokens[0].trim())*60*60*1000+Double.parseDouble(tokens[1].trim())*60*1000+Double.parseDouble(tokens[2].trim())*1000;

        // The cast drops any fraction below one millisecond.
        return (long)miliSeconds;
    }
}
