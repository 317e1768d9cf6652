/*
 * Lets the user pick one of nine playback speeds for a video, previews that speed live, and on
 * save re-encodes the video at a matching rate with an ffmpeg process before opening
 * VideoEditorActivity. onCreate resolves the incoming URI to a file path and its duration, wires
 * the slider, and shows a hint tooltip. onResume calls initPlayer, which loads the media source
 * and restores position and speed. Each slider move sets speedStep and rebuilds ffmpegCommand and
 * the output path. On save, ShowDialog runs that command off the UI thread and turns ffmpeg's
 * "time=" lines into a percentage from durationInMs.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import net.protyposis.android.mediaplayer.MediaPlayer;
import net.protyposis.android.mediaplayer.MediaSource;
import net.protyposis.android.mediaplayer.VideoView;

import sah.photo.video.music.slowmotionvideomaker.AppContent.FileUtils2;
import sah.photo.video.music.slowmotionvideomaker.AppContent.Util;
import sah.photo.video.music.slowmotionvideomaker.AppContent.utils.Utils;
import sah.photo.video.music.slowmotionvideomaker.AppContent.view.RangeSeekbar;
import sah.photo.video.music.slowmotionvideomaker.AppContent.view.SimpleTooltip;
import sah.photo.video.music.slowmotionvideomaker.AppContent.view.SimpleTooltipUtils;
import sah.photo.video.music.slowmotionvideomaker.R;

public class VideoSpeedOldActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag shared by every Log call in the activity, including the ffmpeg progress lines logged
     * under "process" only by their own tag.
     */
    private static final String TAG="VideoSpeedOldActivity";

    /**
     * Stays empty until the slider is first moved; only slider steps other than 4 assign it, and
     * ShowDialog runs whatever it last held.
     */
    String[] ffmpegCommand = new String[0];
    RangeSeekbar rangeSeekbar;
    /**
     * Rebuilt on every slider move, so each save targets a fresh timestamped file.
     */
    private String videoSpeedOutPutPath;
    /**
     * Length the re-encoded video should reach; recomputed on each progress line from durationInMs
     * and speedStep.
     */
    private long expectedDurationInMs;
    /**
     * Source length in milliseconds from getDuration; 0 when the metadata could not be read.
     */
    private long durationInMs;
    private InterstitialAd mInterstitialAdMob;
    private File audioInputPath;
    /**
     * File path from MediaStore when it resolves, otherwise the URI's string form.
     */
    public String videoInputPath;

    private ImageView btnSave;
    private ImageView btnBack;
    private FFmpeg ffmpeg;
    private VideoView mVideoView;
    private MediaSource mMediaSource;
    private Uri mVideoUri;
    /**
     * Position, speed and playing flag are written in onSaveInstanceState and read back in
     * onRestoreInstanceState so initPlayer can resume where playback was.
     */
    private int mVideoPosition;
    private float mVideoPlaybackSpeed;
    private boolean mVideoPlaying;
    public ImageView back;
    private TextView toolbarTitle;
    private Toolbar toolbar;

    private View view;
    private ProgressBar mProgress;

    private Typeface typeface;
    private String outputPath;
    private MediaController.MediaPlayerControl mMediaPlayerControl;


    @Override
    @SuppressLint({"WrongConstant", "ResourceType"})
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since a window feature cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.videospeed);

        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        toolbarTitle = findViewById(R.id.toolbarTitle);
        setMyFont(findViewById(android.R.id.content));
        toolbarTitle.setTypeface(setBoldFont());

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();

            }
        });
        mVideoView = findViewById(R.id.vv);
        mProgress = findViewById(R.id.progress);
        // Holds the same VideoView under the MediaController.MediaPlayerControl interface.
        mMediaPlayerControl = mVideoView;

        // The spinner stays up until initPlayer's prepared or error listener hides it.
        mProgress.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        //Retrieve the MediaStore content URI supplied to the activity from the intent
        mVideoUri = intent.getData();
        // Defaults for a fresh start; after a recreation onRestoreInstanceState runs after
        // onCreate and overwrites them before onResume calls initPlayer.
        mVideoPosition = 0;
        mVideoPlaybackSpeed = 1;
        mVideoPlaying = false;

        // Falls back to the URI string when the MediaStore lookup gives null, so the path is never
        // null here; the call below parses it back into a Uri for the duration lookup.
        videoInputPath = String.valueOf(mVideoUri);
        if (getRealPathFromUri(mVideoUri) != null) {
            videoInputPath = getRealPathFromUri(mVideoUri);
        }
        // Duration feeds the progress percentage in ShowDialog; a failed read leaves it 0.
        durationInMs = VideoSpeedOldActivity.getDuration(this, Uri.parse(videoInputPath));

        Log.e(TAG, "recive Video Path: " + videoInputPath);
        Log.e(TAG, "Content Uri Video Path: " + mVideoUri);

        rangeSeekbar = findViewById(R.id.rangeseekbar);
        rangeSeekbar.setOnSlideListener(new RangeSeekbar.OnSlideListener() {
            @Override
            public void onSlide(int progress) {
                try {

                    // Example result: external storage root + "/SlowMotion/Video/VID_" + current
                    // millis + ".mp4"; both folders are created if missing.
                    videoSpeedOutPutPath = makeSubAppFolder(makeAppFolder("SlowMotion"), "Video") + "/VID_" + System.currentTimeMillis() + ".mp4";

                    // Slider positions 0 to 8 map to preview speeds 0.1, 0.25, 0.5, 0.75, 1.0,
                    // 1.5, 2.0, 2.5 and 3.0; speedStep keeps the position for onClick and the
                    // progress math.
                    if (progress==0){

                        speedStep = progress;
                        mVideoView.setPlaybackSpeed(0.1f);
                        mVideoPlaybackSpeed=0.1f;

                        // setpts=16.0*PTS stretches video timestamps sixteenfold, and four chained
                        // atempo=0.5 filters give 0.5^4 = 0.0625 audio tempo, so sound stays in
                        // step with the 16x longer picture; the re-encode is 25 fps at a 5000k
                        // bitrate with a superfast preset.
                        ffmpegCommand = new String[]{FileUtils2.getFFmpeg(VideoSpeedOldActivity.this), "-y", "-i", videoInputPath, "-strict", "experimental", "-filter_complex", "[0:v]setpts=16.0*PTS[v];[0:a]atempo=0.5,atempo=0.5,atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", videoSpeedOutPutPath};
                    } else if (progress==1){

                        speedStep = progress;
                        mVideoView.setPlaybackSpeed(0.25f);
                        mVideoPlaybackSpeed=0.25f;

                        // Video stretched 8x; three atempo=0.5 stages give 0.125 tempo to match.
                        ffmpegCommand = new String[]{FileUtils2.getFFmpeg(VideoSpeedOldActivity.this), "-y", "-i", videoInputPath, "-strict", "experimental", "-filter_complex", "[0:v]setpts=8.0*PTS[v];[0:a]atempo=0.5,atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", videoSpeedOutPutPath};
                    } else if (progress==2){

                        speedStep = progress;
                        mVideoView.setPlaybackSpeed(0.5f);
                        mVideoPlaybackSpeed=0.5f;

                        // Video stretched 4x; two atempo=0.5 stages give 0.25 tempo.
                        ffmpegCommand = new String[]{FileUtils2.getFFmpeg(VideoSpeedOldActivity.this), "-y", "-i", videoInputPath, "-strict", "experimental", "-filter_complex", "[0:v]setpts=4.0*PTS[v];[0:a]atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", videoSpeedOutPutPath};
                    } else if (progress==3){

                        speedStep = progress;
                        mVideoView.setPlaybackSpeed(0.75f);
                        mVideoPlaybackSpeed=0.75f;

                        // Video stretched 2x; one atempo=0.5 stage halves the audio tempo.
                        ffmpegCommand = new String[]{FileUtils2.getFFmpeg(VideoSpeedOldActivity.this), "-y", "-i", videoInputPath, "-strict", "experimental", "-filter_complex", "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", videoSpeedOutPutPath};
                    } else if (progress==4){

                        // Normal speed builds no ffmpeg command; onClick sends the unchanged input
                        // straight to the editor for this step.
                        speedStep = progress;
                        mVideoView.setPlaybackSpeed(1.0f);
                        mVideoPlaybackSpeed=1.0f;

                    } else if (progress==5){

                        speedStep = progress;
                        mVideoView.setPlaybackSpeed(1.5f);
                        mVideoPlaybackSpeed=1.5f;

                        // setpts=0.5*PTS halves video length and atempo=2.0 doubles audio tempo.
                        ffmpegCommand = new String[]{FileUtils2.getFFmpeg(VideoSpeedOldActivity.this), "-y", "-i", videoInputPath, "-strict", "experimental", "-filter_complex", "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", videoSpeedOutPutPath};
                    } else if (progress==6){

                        speedStep = progress;
                        mVideoView.setPlaybackSpeed(2.0f);
                        mVideoPlaybackSpeed=2.0f;

                        // Video shortened to a quarter; two atempo=2.0 stages give 4x tempo.
                        ffmpegCommand = new String[]{FileUtils2.getFFmpeg(VideoSpeedOldActivity.this), "-y", "-i", videoInputPath, "-strict", "experimental", "-filter_complex", "[0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", videoSpeedOutPutPath};
                    } else if (progress==7){

                        speedStep = progress;
                        mVideoView.setPlaybackSpeed(2.5f);
                        mVideoPlaybackSpeed=2.5f;

                        // Video shortened to an eighth; three atempo=2.0 stages give 8x tempo.
                        ffmpegCommand = new String[]{FileUtils2.getFFmpeg(VideoSpeedOldActivity.this), "-y", "-i", videoInputPath, "-strict", "experimental", "-filter_complex", "[0:v]setpts=0.125*PTS[v];[0:a]atempo=2.0,atempo=2.0,atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", videoSpeedOutPutPath};
                    } else if (progress==8){

                        speedStep = progress;
                        mVideoView.setPlaybackSpeed(3.0f);
                        mVideoPlaybackSpeed=3.0f;

                        // Video shortened to a sixteenth; four atempo=2.0 stages give 16x tempo.
                        ffmpegCommand = new String[]{FileUtils2.getFFmpeg(VideoSpeedOldActivity.this), "-y", "-i", videoInputPath, "-strict", "experimental", "-filter_complex", "[0:v]setpts=0.0625*PTS[v];[0:a]atempo=2.0,atempo=2.0,atempo=2.0,atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", videoSpeedOutPutPath};
                    }




                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }


            }
        });

        // Prepares the library's ffmpeg binary; the save path itself launches the executable at
        // FileUtils2.getFFmpeg through ProcessBuilder.
        loadFFMpegBinary();


        // Anchor view that positions the hint tooltip above it.
        view = getWindow().getDecorView().findViewById(R.id.motionhint);

        // Modal hint that closes on any touch inside or outside, on its next button, or after the
        // timer below.
        final SimpleTooltip tooltip = new SimpleTooltip.Builder(getApplicationContext())
                .anchorView(view)
                .gravity(Gravity.TOP)
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(true)
                .modal(true)
                .transparentOverlay(false)
                .animated(true)
                .animationDuration(700)
                .animationPadding(SimpleTooltipUtils.pxFromDp(5))
                .contentView(R.layout.tooltip_custom)
                .textColor(getResources().getColor(R.color.back_button_color))
                .build();


        tooltip.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tooltip.isShowing()) {
                    tooltip.dismiss();
                }
            }
        });

        tooltip.show();

        // Only onFinish matters: the tooltip is dismissed after 5 seconds if still showing; the
        // 100 ms ticks do nothing.
        new CountDownTimer(5000, 100) {
            public void onTick(long millisUntilFinished) {
            }

            @SuppressLint("LongLogTag")
            public void onFinish() {
                if (tooltip.isShowing()) {
                    tooltip.dismiss();
                }
            }
        }.start();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", mVideoUri);
        // Reads the live position from the view rather than mVideoPosition, which is only set on
        // create and restore.
        outState.putInt("position", mVideoView.getCurrentPosition());
        outState.putFloat("playbackSpeed", mVideoPlaybackSpeed);
        outState.putBoolean("playing", mVideoPlaying);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mVideoUri = savedInstanceState.getParcelable("uri");
        mVideoPosition = savedInstanceState.getInt("position");
        mVideoPlaybackSpeed = savedInstanceState.getFloat("playbackSpeed");
        mVideoPlaying = savedInstanceState.getBoolean("playing");
    }

    /**
     * Called from onResume and from onCompletion whenever the view is not playing; it re-registers
     * every listener and then attaches the source, loading it asynchronously the first time and
     * reusing the cached mMediaSource after that.
     */
    private void initPlayer() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {
                // Hides the spinner once the source is ready and starts playback without user
                // input.
                mProgress.setVisibility(View.GONE);
                // start playback automatically
                mediaPlayer.start();
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @SuppressLint("WrongConstant")
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                mProgress.setVisibility(View.GONE);

                // true if the method handled the error, false if it didn't. Returning false,
                // or not having an OnErrorListener at all, will cause the OnCompletionListener
                // to be called.
                return true;
            }
        });

        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                String whatInfo = "";
                switch (what) {
                    // Any other code logs an empty name.
                    case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        whatInfo = "MEDIA_INFO_BUFFERING_START";
                        break;
                    case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        whatInfo = "MEDIA_INFO_BUFFERING_END";
                        break;
                    case android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        whatInfo = "MEDIA_INFO_VIDEO_RENDERING_START";
                        break;
                    case android.media.MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        whatInfo = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
                        break;
                }
                Log.d(TAG, "onInfo " + whatInfo);

                // Return true if the method handled the info, false if it didn't.
                // Returning false, or not having an OnInfoListener at all, will
                // cause the info to be discarded.
                return false;
            }
        });

        mVideoView.setOnSeekListener(new MediaPlayer.OnSeekListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onSeek(MediaPlayer mediaPlayer) {
                Log.d(TAG, "onSeek");
                // Shows the spinner for the length of a seek; onSeekComplete hides it again.
                mProgress.setVisibility(View.VISIBLE);
            }
        });

        mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                Log.d(TAG, "onSeekComplete");
                mProgress.setVisibility(View.GONE);
            }
        });

        mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                Log.d(TAG, "onBufferingUpdate " + percent + "%");
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Rebuilds the player when playback ends, so the video restarts from
                // mVideoPosition at the current speed.
                if (!mVideoView.isPlaying()) {
                    initPlayer();
                }
            }
        });
        Utils.MediaSourceAsyncCallbackHandler mediaSourceAsyncCallbackHandler = new Utils.MediaSourceAsyncCallbackHandler() {
            @Override
            public void onMediaSourceLoaded(MediaSource mediaSource) {
                // Cached so later initPlayer calls skip the async load.
                mMediaSource = mediaSource;
                mVideoView.setVideoSource(mediaSource);

                // Restores the saved position and the chosen speed before starting, which keeps a
                // restored or replayed preview at the slider's speed.
                mVideoView.seekTo(mVideoPosition);
                mVideoView.setPlaybackSpeed(mVideoPlaybackSpeed);
                mVideoView.start();
            }

            @Override
            public void onException(Exception exception) {
                Log.e(TAG, "error loading video", exception);
            }
        };
        if (mMediaSource == null) {
            Utils.uriToMediaSourceAsync(this, mVideoUri, mediaSourceAsyncCallbackHandler);
        } else {
            mediaSourceAsyncCallbackHandler.onMediaSourceLoaded(mMediaSource);
        }
    }

    /**
     * Returns the folder path whether or not mkdirs succeeds; an existing folder is returned as
     * is.
     */
    @Override
    public String makeSubAppFolder(String rootPath, String folderName) {
        File file = new File(rootPath + "/" + folderName);
        if (file.exists()) {
            return file.getPath();
        }
        file.mkdirs();
        return file.getPath();
    }

    @Override
    public String makeAppFolder(String folderName) {
        // Root is the shared external storage directory, so the result looks like external root +
        // "/" + folderName.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
        if (file.exists()) {
            return file.getPath();
        }
        file.mkdirs();
        return file.getPath();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
     * caller owns both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = in.read(buffer);
            if (read != -1) {
                out.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    @Override
    public void copyAssert() {
        throw new UnsupportedOperationException("Method not decompiled: sah.photo.video.music.slowmotionvideomaker.activity.VideoSpeedOldActivity.copyAssert():void");
    }

    /**
     * 4 is the normal-speed slider position, so a save with no slider move takes the no-ffmpeg
     * branch in onClick.
     */
    private int speedStep = 4;

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnSave) {

            if (mVideoView != null) {
                mVideoView.pause();
            }
            // Any step other than 4 needs a re-encode, which ShowDialog runs with the current
            // ffmpegCommand.
            if (speedStep != 4) {

                audioInputPath = new File(getExternalFilesDir(null), "muteAudio.m4a");

                if (mVideoView != null) {
                    mVideoView.start();
                }
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
                new ShowDialog().execute();
            } else {
                // At normal speed the original input path is handed on and this screen closes.
                if (videoInputPath != null ) {
                    Intent intent = new Intent(VideoSpeedOldActivity.this, VideoEditorActivity.class);
                    intent.putExtra("VideoPath", videoInputPath);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    Log.e(TAG, "onClick: null videopath or video uri");
                }
            }

        }
    }


    private void loadFFMpegBinary() {
        try {
            // FFmpeg.getInstance is only called once per activity; later calls reuse the stored
            // instance.
            if (ffmpeg == null) {
                Log.d(TAG, "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(this);
            }
            // Loading runs asynchronously; success and failure are only logged and nothing waits
            // for them.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Log.e(TAG, "onFailure: ");
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.d(TAG, "EXception no controlada : " + e);
        }
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column. An empty result or
     * any exception yields null.
     */
    protected String getRealPathFromUri(Uri contentUri) {
        String result = null;
        try {
            Cursor cursor = getContentResolver().query(contentUri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            if (cursor.moveToFirst())
                result = cursor.getString(column_index);
            cursor.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mVideoView.isPlaying()) {
            initPlayer();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Runs ffmpegCommand as a child process, shows a non-cancelable progress dialog while it runs,
     * and on a 0 exit code opens the editor with the new file.
     */
    private class ShowDialog extends AsyncTask {

        private ProgressDialog progressDialog;
        Process process = null;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VideoSpeedOldActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.loader_message));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Returns ffmpeg's exit code as an Integer, or null when the process could not be started
         * or read.
         */
        protected Object doInBackground(Object[] params) {
            try {


                ProcessBuilder processBuilder = new ProcessBuilder(ffmpegCommand);
                process = processBuilder.start();
                // ffmpeg writes its progress to stderr; the inner loop reads it line by line and
                // ends when the stream reaches end of file.
                while (!Util.isProcessCompleted(this.process)) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.process.getErrorStream()));
                    String readLine;
                    while ((readLine = bufferedReader.readLine()) != null) {
                        Log.e("process", readLine);
                        // readLine is reassigned on every pass, so the Runnable captures this
                        // per-line copy instead. The dialog is updated through runOnUiThread
                        // because this loop runs on the AsyncTask worker thread.
                        String finalLine = readLine;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Lines without "time=" are only logged; each progress line is
                                // handled on the UI thread in the order posted.
                                if (finalLine.contains("time=")) {

                                    if (speedStep == 0){

                                        // The expected length uses the same factor as the setpts
                                        // of each step, times 16, 8, 4 or 2 for slow steps and
                                        // divided by 2, 4, 8 or 16 for fast ones.
                                        expectedDurationInMs = durationInMs*16;
                                        // Takes the 11 characters after the last "time=", in the
                                        // form HH:MM:SS.cc, for example "00:01:30.50", which
                                        // progressDurationInMs turns into 90500 ms.
                                        String progress = finalLine.substring(finalLine.lastIndexOf("time=") + 5, finalLine.lastIndexOf("time=") + 16);
                                        long elapsedMs = progressDurationInMs(progress);
                                        // Example: a 10000 ms source at step 0 expects 160000 ms;
                                        // 90500 / 160000 * 100 = 56.56, cast to 56 and appended as
                                        // "56%". With durationInMs 0 the division is by zero in
                                        // double math, giving Infinity or NaN before the int cast.
                                        progressDialog.setMessage(getResources().getString(R.string.loader_message) + (int) (((double) elapsedMs / expectedDurationInMs) * 100) + "%");


                                    } else if (speedStep == 1){

                                        expectedDurationInMs = durationInMs*8;
                                        String progress = finalLine.substring(finalLine.lastIndexOf("time=") + 5, finalLine.lastIndexOf("time=") + 16);
                                        long elapsedMs = progressDurationInMs(progress);
                                        progressDialog.setMessage(getResources().getString(R.string.loader_message) + (int) (((double) elapsedMs / expectedDurationInMs) * 100) + "%");


                                    } else if (speedStep == 2){

                                        expectedDurationInMs = durationInMs*4;
                                        String progress = finalLine.substring(finalLine.lastIndexOf("time=") + 5, finalLine.lastIndexOf("time=") + 16);
                                        long elapsedMs = progressDurationInMs(progress);
                                        progressDialog.setMessage(getResources().getString(R.string.loader_message) + (int) (((double) elapsedMs / expectedDurationInMs) * 100) + "%");


                                    } else if (speedStep == 3){

                                        expectedDurationInMs = durationInMs*2;
                                        String progress = finalLine.substring(finalLine.lastIndexOf("time=") + 5, finalLine.lastIndexOf("time=") + 16);
                                        long elapsedMs = progressDurationInMs(progress);
                                        progressDialog.setMessage(getResources().getString(R.string.loader_message) + (int) (((double) elapsedMs / expectedDurationInMs) * 100) + "%");


                                    } else if (speedStep == 5){

                                        // Integer division truncates, so a source shorter than the
                                        // divisor gives an expected length of 0.
                                        expectedDurationInMs = durationInMs/2;
                                        String progress = finalLine.substring(finalLine.lastIndexOf("time=") + 5, finalLine.lastIndexOf("time=") + 16);
                                        long elapsedMs = progressDurationInMs(progress);
                                        progressDialog.setMessage(getResources().getString(R.string.loader_message) + (int) (((double) elapsedMs / expectedDurationInMs) * 100) + "%");


                                    } else if (speedStep == 6){

                                        expectedDurationInMs = durationInMs/4;
                                        String progress = finalLine.substring(finalLine.lastIndexOf("time=") + 5, finalLine.lastIndexOf("time=") + 16);
                                        long elapsedMs = progressDurationInMs(progress);
                                        progressDialog.setMessage(getResources().getString(R.string.loader_message) + (int) (((double) elapsedMs / expectedDurationInMs) * 100) + "%");


                                    }else if (speedStep == 7){

                                        expectedDurationInMs = durationInMs/8;
                                        String progress = finalLine.substring(finalLine.lastIndexOf("time=") + 5, finalLine.lastIndexOf("time=") + 16);
                                        long elapsedMs = progressDurationInMs(progress);
                                        progressDialog.setMessage(getResources().getString(R.string.loader_message) + (int) (((double) elapsedMs / expectedDurationInMs) * 100) + "%");


                                    } else if (speedStep == 8){

                                        expectedDurationInMs = durationInMs/16;
                                        String progress = finalLine.substring(finalLine.lastIndexOf("time=") + 5, finalLine.lastIndexOf("time=") + 16);
                                        long elapsedMs = progressDurationInMs(progress);
                                        progressDialog.setMessage(getResources().getString(R.string.loader_message) + (int) (((double) elapsedMs / expectedDurationInMs) * 100) + "%");


                                    }
                                }
                            }

                        });

                    }

                }
                // ffmpeg's exit code, 0 when it wrote the new video
                return process.exitValue();

            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @SuppressLint("WrongConstant")
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // Destroys the child process.
            Util.destroyProcess(this.process);
            progressDialog.dismiss();
            // ffmpeg didn't start or failed, so there is no new video to hand on
            if (!Integer.valueOf(0).equals(result)) {
                Toast.makeText(VideoSpeedOldActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
                mVideoView.start();
                return;
            }
            // Registers the new file with the media scanner so other apps can see it; both
            // callbacks are empty.
            MediaScannerConnection.scanFile(VideoSpeedOldActivity.this, new String[]{videoSpeedOutPutPath}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                public void onMediaScannerConnected() {
                }

                public void onScanCompleted(String path, Uri uri) {
                }
            });
            Intent intent = new Intent(VideoSpeedOldActivity.this, VideoEditorActivity.class);
            intent.putExtra("VideoPath", videoSpeedOutPutPath);
            // NEW_TASK flag is set on this launch only; finish then closes this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }

    }


    /**
     * Splits on ':' and sums hours, minutes and seconds as doubles; example "00:01:30.50" gives 0
     * + 60000 + 30500 = 90500 ms, truncated to long. Fewer than three fields throws
     * ArrayIndexOutOfBoundsException.
     */
    public long progressDurationInMs(String time) {
        String[] array = time.split(":");
        return (long) (Double.parseDouble(array[0].trim()) * 60 * 60 * 1000
                + Double.parseDouble(array[1].trim()) * 60 * 1000
                + Double.parseDouble(array[2].trim()) * 1000);

    }

    /**
     * Reads the container's duration metadata in milliseconds; a missing key, an unparsable value
     * or any other exception yields 0.
     */
    public static long getDuration(Context context, Uri video) {
        long timeInMillisec;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, video);
            timeInMillisec = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();

        } catch (Exception e) {
            e.printStackTrace();
            timeInMillisec = 0;
        }
        return timeInMillisec;
    }

}
