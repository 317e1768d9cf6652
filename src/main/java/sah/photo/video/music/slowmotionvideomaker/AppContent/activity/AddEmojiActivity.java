/*
 * Lets the user place an emoji sticker over a looping preview of a video, then burns that sticker
 * into a new video with ffmpeg. onCreate reads the input path and the stored size and rotation of
 * the video, and wires the preview. The first time the preview is prepared, onCreate fits it to
 * its container and adds the emoji chosen by emojiPos to the StickerView. Pressing done renders
 * the sticker layer to a PNG scaled to the video's width and overlays it at the top-left corner
 * with ffmpeg. On success it opens VideoEditorActivity with the new file. The progress dialog,
 * outputPath and durationInMs are shared between onClick and the ffmpeg callbacks, and several
 * views and sizes are held in public static fields.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import sah.photo.video.music.slowmotionvideomaker.AppContent.adapter.EmojiAdapter;
import sah.photo.video.music.slowmotionvideomaker.AppContent.utils.FileUtil;
import sah.photo.video.music.slowmotionvideomaker.AppContent.utils.VideoControl;
import sah.photo.video.music.slowmotionvideomaker.R;

/**
 * Handles both toolbar buttons in onClick by switching on the view id.
 */
public class AddEmojiActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AddEmojiActivity";

    public static ImageView btn_back, btn_done;

    FFmpeg ffmpeg;
    /**
     * Rotation string from the video metadata. onClick compares it against "0", "90", "180" and
     * "270" to decide which stored dimension is the visible width.
     */
    String rotation;

    private ProgressDialog progressDialog;

    private TextView toolbarTitle;
    private String videoPath;
    private String command = "null";
    /**
     * Length of the input video, used in onProgress as the denominator of the percentage.
     */
    private long durationInMs;
    private TextSticker sticker;
    public static StickerView stickerView;
    /**
     * Set in onClick just before ffmpeg starts, and read in onSuccess to hand the result to the
     * editor.
     */
    String outputPath;
    public static GridView sticker_grid;
    /**
     * Not assigned in this class. Its value when the preview first prepares picks the entry of
     * emojiList that is shown.
     */
    public static int emojiPos;

    /**
     * The layout values hold the fitted preview size set in onPrepared. The video values hold the
     * pixel size as stored in the file, not swapped for rotation.
     */
    public static float layoutheight, layoutwidth, videowidth, videoheight;

    LinearLayout demoLayout;
    RelativeLayout videoLayout;

    VideoView demoVideoView;
    private boolean isStickerDeleted = true;
    /**
     * Guards the one-time placement of the initial emoji, since onPrepared can run more than once.
     */
    private boolean emojiPlaced;
    /**
     * File names under the emoji assets folder. addTextSticker indexes this list by position and
     * opens "emoji/" plus the name.
     */
    ArrayList<String> emojiList;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_emoji_activity);
        makeSubAppFolder(makeAppFolder("SlowMotion"), "video");

        emojiList = new ArrayList<>(getAssertFile("emoji"));

        Intent i = getIntent();
        if (i != null) {
            videoPath = i.getStringExtra("VideoPath");
            Log.e(TAG, "Incoming Input File: " + videoPath);
        }

        // Parses the path as a Uri to query the duration that later scales the progress
        // percentage.
        durationInMs = VideoControl.getDuration(this, Uri.parse(videoPath));

        videoLayout = findViewById(R.id.videoLayout);
        demoLayout = findViewById(R.id.demoLinearLayout);

        demoVideoView = findViewById(R.id.demovideoview);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        demoVideoView.setVideoPath(videoPath);

        setMyFont(findViewById(android.R.id.content));
        toolbarTitle.setTypeface(setBoldFont());


        // If setDataSource or a parse throws, the exception is only printed. Fields not yet
        // reached keep their old values, and the rotation field is assigned before the sizes are
        // parsed.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String height, width, rotation;
        try {
            retriever.setDataSource(videoPath);
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            retriever.release();


            this.rotation = rotation;

            Log.e("Video", "Resolution:  Width: " + width + " Height: " + height + " :Rotation: " + rotation);
            // For a clip stored as 1920x1080 with rotation 90, this keeps height 1080 and width
            // 1920 even though it plays in portrait.
            videoheight = Float.parseFloat(height);
            videowidth = Float.parseFloat(width);
        } catch (Exception e) {
            e.printStackTrace();
        }

        EmojiAdapter stickerAdapter;

        stickerAdapter = new EmojiAdapter(AddEmojiActivity.this, emojiList);
        sticker_grid = findViewById(R.id.gridEmoji);

        sticker_grid.setAdapter(stickerAdapter);


        demoVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Fit the video inside the container while keeping its aspect ratio
                float videoRatio = mp.getVideoWidth() / (float) mp.getVideoHeight();
                // Example: a 1920x1080 video gives a ratio of 1.78, and a 1080x1500 container
                // gives 0.72. The video is wider, so the preview becomes 1080 wide and 1080/1.78,
                // about 607, high.
                float screenRatio = demoLayout.getWidth() / (float)
                        demoLayout.getHeight();
                ViewGroup.LayoutParams lp = demoVideoView.getLayoutParams();

                if (videoRatio > screenRatio) {
                    lp.width = demoLayout.getWidth();
                    lp.height = (int) (demoLayout.getWidth() / videoRatio);
                } else {
                    lp.width = (int) (demoLayout.getHeight() * videoRatio);
                    lp.height = demoLayout.getHeight();
                }
                Log.e("Aspect Video", "Resolution: W: " + lp.width + " H: " + lp.height);

                // These fitted sizes are kept in static fields so the preview size is available
                // outside this callback.
                layoutheight = lp.height;
                layoutwidth = lp.width;

                demoVideoView.setLayoutParams(lp);


                // The sticker view is looked up only here, once the video size is known. It stays
                // null until the first prepare.
                stickerView = findViewById(R.id.sticker_view);

                BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(AddEmojiActivity.this, R.drawable.sticker_ic_close_white_18dp), BitmapStickerIcon.RIGHT_TOP);
                BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(AddEmojiActivity.this, R.drawable.sticker_ic_scale_white_18dp), BitmapStickerIcon.RIGHT_BOTOM);
                BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(AddEmojiActivity.this, R.drawable.sticker_ic_flip_white_18dp), BitmapStickerIcon.LEFT_TOP);
                deleteIcon.setIconEvent(new DeleteIconEvent());
                zoomIcon.setIconEvent(new ZoomIconEvent());
                flipIcon.setIconEvent(new FlipHorizontallyEvent());

                // The zoom handle sits at bottom right, flip at top left and delete at top right,
                // as given to each icon above.
                stickerView.setIcons(Arrays.asList(zoomIcon, flipIcon, deleteIcon));
                stickerView.setBackgroundColor(Color.TRANSPARENT);
                stickerView.setLocked(false);
                stickerView.setConstrained(true);

                sticker = new TextSticker(AddEmojiActivity.this);
                sticker.setText(" ");
                sticker.setTextColor(Color.TRANSPARENT);
                sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                sticker.resizeText();


                stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
                    @Override
                    public void onStickerAdded(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerAdded");
                    }

                    @Override
                    public void onStickerClicked(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerClicked");
                    }

                    @Override
                    public void onStickerDeleted(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerDeleted");
                        // The only place this flag changes; deleting a sticker sets it to false.
                        isStickerDeleted = false;
                    }

                    @Override
                    public void onStickerDragFinished(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerDragFinished");
                    }

                    @Override
                    public void onStickerTouchedDown(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerDragFinished");
                    }

                    @Override
                    public void onStickerZoomFinished(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerTouchedDown");
                    }

                    @Override
                    public void onStickerFlipped(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerFlipped");
                    }

                    @Override
                    public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                        Log.d(TAG, "onDoubleTapped: double tap will be with two click");
                    }
                });

                // Shows the emoji chosen by emojiPos as soon as the preview is first ready; the
                // player prepares again each time the screen comes back.
                if (!emojiPlaced) {
                    emojiPlaced = true;
                    addTextSticker(emojiPos);
                }
            }
        });

        // VideoView keeps the start request until preparation finishes, so playback begins once
        // onPrepared has run.
        demoVideoView.start();

        demoVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the preview loop.
                mp.start();
            }
        });

        demoVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.e(TAG, " videoView setOnErrorListener(: " + what);
                // Returning true marks the error as handled. VideoView then shows no error dialog,
                // and the completion listener is not called.
                return true;
            }
        });

        // Must run before done can be pressed, because onClick shows the progress dialog created
        // here.
        initUI();
        ffmpeg = FFmpeg.getInstance(this);
        // Starts loading the ffmpeg binary now, so it is ready by the time done triggers execute.
        loadFFMpegBinary();

        btn_back = findViewById(R.id.btnback_text);
        btn_back.setOnClickListener(this);

        btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnback_text:

                onBackPressed();

                break;

            case R.id.btn_done:

                progressDialog.show();

                // Final overlay PNG that ffmpeg reads as its second input. The timestamp keeps
                // names from colliding between runs.
                String outputPathEdit = makeSubAppFolder(makeAppFolder("SlowMotion"), "Sticker") + "/EM" + System.currentTimeMillis() + ".png";
                // Temporary file that receives the raw sticker layer at preview size before it is
                // rescaled.
                File file = FileUtil.getNewFile(AddEmojiActivity.this, "Sticker");

                Bitmap bitmap = null;

                if (file != null) {

                    // Scale the sticker overlay to the video's real width, which is the stored height for rotated videos
                    if (rotation.equals("90") || rotation.equals("270")) {

                        // Saves what the sticker view currently shows, so its size matches the
                        // fitted preview.
                        stickerView.save(file);
                        Log.e(TAG, "onClick: Video Width: " + videowidth + " Video Height: " + videoheight);
                        // Example: for a stored 1920x1080 clip with rotation 90, the overlay is
                        // scaled to 1080 wide, the width seen on screen.
                        bitmap = decodeFile(file.getPath(), videoheight);

                    } else if (rotation.equals("0") || rotation.equals("180")) {

                        stickerView.save(file);
                        Log.e(TAG, "onClick: Video Width: " + videowidth + " Video Height: " + videoheight);
                        bitmap = decodeFile(file.getPath(), videowidth);

                    }


                    // Writes the scaled overlay at full PNG quality. On an IOException the dialog
                    // is dismissed and the case ends without running ffmpeg.
                    try {

                        FileOutputStream out = new FileOutputStream(outputPathEdit);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(AddEmojiActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
                        break;
                    }


                    Log.e(TAG, "onClick:Apply saved in " + file.getAbsolutePath());

                } else {
                    progressDialog.dismiss();
                    Toast.makeText(AddEmojiActivity.this, "the file is null", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "onClick: the file is null");
                    break;
                }

                // Output is written to the Video subfolder under a timestamped name. onSuccess
                // then passes it on to the editor.
                outputPath = makeSubAppFolder(makeAppFolder("SlowMotion"), "Video") + "/VID_" + System.currentTimeMillis() + ".mp4";
                // The PNG is drawn at 0:0, the top-left corner, and was scaled to the video's
                // width, so the sticker positions from the preview map onto the frame.
                // Each path is one ffmpeg argument, so it may contain spaces.
                String[] cmd = {"-i", videoPath, "-i", outputPathEdit, "-filter_complex", "overlay=0:0", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", outputPath};

                if (cmd.length != 0)
                    execFFmpegBinary(cmd);
                else
                    Toast.makeText(AddEmojiActivity.this, "null command", Toast.LENGTH_SHORT).show();

                break;
        }
    }

    /**
     * Decodes an image and scales it to the given width, keeping its aspect ratio. Example: a
     * 1080x1500 image at width 720 becomes 720 x (720*1500/1080) = 720x1000.
     */
    private Bitmap decodeFile(String filePath, float width) {
        Bitmap b = BitmapFactory.decodeFile(filePath);

        // Returns null when the file cannot be decoded, and skips the scaling.
        if (b == null) {
            return b;
        }


        int scaledWidth = (int) width;
        int scaledHeight = (int) (width * b.getHeight() / b.getWidth());

        Bitmap out = Bitmap.createScaledBitmap(b, scaledWidth, scaledHeight, true);

        return out;
    }


    /**
     * Builds a sticker whose text is a single transparent space, so only its drawable shows, and
     * adds it to the sticker view.
     */
    public void addTextSticker(int pos) {
        try {

            final TextSticker textSticker = new TextSticker(this);
            textSticker.setText(" ");
            textSticker.setTextColor(Color.TRANSPARENT);
            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            textSticker.resizeText();

            InputStream myStream = null;

            try {
                // A position outside emojiList throws here. The outer catch logs it and no sticker
                // is added.
                myStream = getAssets().open("emoji/" + emojiList.get(pos));
                Drawable drawable = Drawable.createFromStream(myStream, null);

                textSticker.setDrawable(drawable);
                // The stream is closed only after addSticker succeeds. An IOException before that
                // point is printed and leaves the view unchanged.
                stickerView.addSticker(textSticker);
                myStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            Log.e(TAG, "addTextSticker: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Creates the shared progress dialog. It cannot be cancelled, so it stays up until a handler
     * dismisses it.
     */
    private void initUI() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait. ");
        progressDialog.setCancelable(false);
    }

    /**
     * Loads the ffmpeg binary. Both an unsupported device and a failed load end in the same
     * dialog.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new loadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * The dialog's only button closes this screen through progressDialogInterface.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle("devise not supported")
                .setMessage("devise not supported")
                .setCancelable(false)
                .setPositiveButton("Cancel", new progressDialogInterface())
                .create()
                .show();
    }

    /**
     * Hands the argument array to ffmpeg, with a handler that reports progress and the result. If
     * a command is already running, the exception is caught and nothing else happens.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new executeBinaryResponseHandler(command));
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Closes the activity when the unsupported-device dialog's button is tapped.
     */
    class progressDialogInterface implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            finish();
        }
    }

    /**
     * Receives ffmpeg callbacks for one command and keeps the arguments so onStart and onFinish
     * can log them.
     */
    class executeBinaryResponseHandler extends ExecuteBinaryResponseHandler {
        final String[] commandArgs;

        executeBinaryResponseHandler(String[] command) {
            this.commandArgs = command;
        }

        /**
         * Leaves the user on this screen with the sticker still in place, so done can be pressed
         * again.
         */
        @Override
        public void onFailure(String s) {
            Log.e(TAG, "Failure command : ffmpeg " + s);
            progressDialog.dismiss();
            Toast.makeText(AddEmojiActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String s) {

            Log.e(TAG, "Succes " + s);
            deleteTemp(makeSubAppFolder(makeAppFolder("SlowMotion"), "Sticker"));
            deleteFile(videoPath);
            progressDialog.dismiss();
            VideoEditorActivity.videoEditorActivity.finish();
            Intent intent = new Intent(AddEmojiActivity.this, VideoEditorActivity.class);
            intent.putExtra("VideoPath", outputPath);
            startActivity(intent);

            AddEmojiActivity.this.finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        }

        @Override
        public void onProgress(String s) {
            Log.e(TAG, "Progress command : ffmpeg " + s);

            // Example: a line containing "time=00:00:05.20 bitrate" gives the 11 characters
            // "00:00:05.20". If that converts to 5200 ms and the input lasts 20000 ms, the dialog
            // shows 26%.
            if (s.contains("time=")) {
                int stopIndex = s.lastIndexOf("time=");
                String duration = s.substring(stopIndex + 5, stopIndex + 16);
                long durationMs = VideoControl.progressDurationInMs(duration);
                progressDialog.setMessage("Please wait. " + (int) (((double) durationMs / durationInMs) * 100) + "%             ");
            }

        }

        @Override
        public void onStart() {
            Log.d(TAG, "Started command : ffmpeg " + commandArgs);
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "Finished command : ffmpeg " + commandArgs);
        }
    }

    /**
     * Reacts to a failed binary load with the same dialog as an unsupported device.
     */
    class loadBinaryResponseHandler extends LoadBinaryResponseHandler {

        @Override
        public void onFailure() {
            showUnsupportedExceptionDialog();
        }
    }


    /**
     * Pausing the preview while the screen is hidden. onResume starts it again, and that start can
     * prepare the player anew.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        if (demoVideoView != null)
            demoVideoView.pause();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (demoVideoView != null)
        demoVideoView.start();
    }

    /**
     * Releases the preview's player when the activity is destroyed.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (demoVideoView != null)
            demoVideoView.stopPlayback();
    }

    /**
     * Adds a slide-out animation opposite to the one used when the screen opens.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

}
