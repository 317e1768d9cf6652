/*
 * Lets the user place one editable text sticker over a looping preview of a video, then burns that
 * text into the video with ffmpeg. onCreate reads the incoming video path and default text,
 * measures the video and starts playback. Once the player is prepared, the preview is fitted to
 * its container and the sticker view, font list and color list are wired up. The case, alignment
 * and text-entry controls each change shared state (defaultText, defaultAlignment, textcolor,
 * defaultFont) and then call addTextSticker, which rebuilds the sticker from that state. Saving
 * snapshots the sticker view to a PNG scaled to the video width and overlays it with ffmpeg. On
 * success the editor screen is reopened with the new file.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import sah.photo.video.music.slowmotionvideomaker.AppContent.adapter.ColorListAdapter;
import sah.photo.video.music.slowmotionvideomaker.AppContent.adapter.FontListAdapter;
import sah.photo.video.music.slowmotionvideomaker.AppContent.model.ColorModel;
import sah.photo.video.music.slowmotionvideomaker.AppContent.utils.FileUtil;
import sah.photo.video.music.slowmotionvideomaker.AppContent.utils.VideoControl;
import sah.photo.video.music.slowmotionvideomaker.R;

/**
 * Serves as the click listener for the back and save buttons only. Every other control gets its
 * own anonymous listener inside onCreate.
 */
public class VideoTextActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VideoTextActivity";
    LinearLayout demoLinearLayout;
    private LinearLayout text_effect_layout;
    ArrayList<String> fontNames;
    ArrayList<Integer> selectedFontPositions;
    private TextView toolbarTitle;
    /**
     * Pixel size read from the video's metadata in onCreate. Being static, the values are shared
     * by every instance and outlive this one. videowidth is the target width when the sticker
     * snapshot is scaled for export.
     */
    public static float videowidth, videoheight;
    private int capitalFlag;
    private ImageView btn_center_text, btn_left_text, btn_right_text, btn_capital;
    /**
     * Together with defaultText, textcolor and defaultAlignment, this is the state that
     * addTextSticker reads each time it rebuilds the sticker.
     */
    public static Typeface defaultFont;
    public static String defaultText;
    /**
     * On-screen size of the preview after it has been fitted into videoLayout. It is set only when
     * the player reports prepared.
     */
    public static float layoutwidth, layoutheight;
    public RecyclerView mRecyclerView, color_recycler_view;
    RecyclerView.Adapter fontAdapter;
    RecyclerView.LayoutManager fontLayoutManager;
    VideoView demoVideoView;
    private ColorListAdapter colorListAdapter;
    public ImageView btn_back, btn_save;

    /**
     * Static, so onCreate resets it to white; otherwise a new instance would start with the last
     * color chosen.
     */
    public static int textcolor;
    /**
     * At 0 the screen is in its normal mode. When these are 1, back, save and a touch on the video
     * return to text_effect_layout instead of acting normally.
     */
    private int colorBackFlag = 0;
    private int colorSaveFlag = 0;
    /**
     * ffmpeg library
     */
    FFmpeg ffmpeg;
    private ProgressDialog progressDialog;


    /**
     * Used as the denominator when ffmpeg progress output is turned into a percentage.
     */
    private long durationInMs;
    String outputPath;
    private String command = "null";
    private String videoPath;
    String videoRotation;

    /**
     * The single text sticker currently shown. addTextSticker replaces it with a new instance on
     * every rebuild.
     */
    private TextSticker sticker;
    private StickerView stickerView;

    /**
     * Starts centered, matching the centered text the sticker first shows.
     */
    private Layout.Alignment defaultAlignment = Layout.Alignment.ALIGN_CENTER;
    RelativeLayout videoLayout;
    private boolean isCapSelected = false;
    /**
     * Filled from a resource array in onCreate and handed to ColorListAdapter once the video is
     * prepared.
     */
    public static ArrayList<ColorModel> colorList;
    public static String font_Name_check;
    public EditText etName;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.videotext);

        textcolor = Color.WHITE;
        defaultFont = setCustomFont();

        // Creates the app folder and its "Text" subfolder up front. Save asks for the same path
        // again to build the output file name.
        String filename = makeAppFolder("SlowMotion");
        makeSubAppFolder(filename, "Text");

        Intent getIntent = getIntent();
        if (getIntent != null) {
            videoPath = getIntent.getStringExtra("VideoPath");
            defaultText = getIntent.getStringExtra("defaulttext");
            Log.e(TAG, "Incoming Input File: " + videoPath);
        }

        // videoPath comes from the "VideoPath" extra. The duration read here only feeds the export
        // progress percentage.
        durationInMs = VideoControl.getDuration(this, Uri.parse(videoPath));

        videoLayout = findViewById(R.id.videoLayout);
        demoLinearLayout = findViewById(R.id.demoLinearLayout);
        text_effect_layout = findViewById(R.id.text_effect_layout);
        demoVideoView = findViewById(R.id.demovideoview);

        btn_left_text = findViewById(R.id.btn_left_text);
        btn_right_text = findViewById(R.id.btn_right_text);
        btn_center_text = findViewById(R.id.btn_center_text);
        btn_capital = findViewById(R.id.btn_cap);

        mRecyclerView = findViewById(R.id.font_recycler_view);
        color_recycler_view = findViewById(R.id.color_recycler_view);

        btn_save = findViewById(R.id.btn_save);
        btn_back =  findViewById(R.id.btn_back);

        toolbarTitle = findViewById(R.id.toolbarTitle);

        btn_save.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        setMyFont(findViewById(android.R.id.content));
        toolbarTitle.setTypeface(setBoldFont());

        demoVideoView.setVideoPath(videoPath);

        // Width and height arrive as strings. If any read or parse fails, the catch leaves
        // videowidth and videoheight at whatever they already held.
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(videoPath);
            String height = metaRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = metaRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            videoRotation = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Released before parsing, but only on the path where setDataSource succeeded.
            metaRetriever.release();

            Log.e("Video", "Resolution: " + " Width: " + width + " Height: " + height + " :Rotation: " + videoRotation);
            videoheight = (Float.parseFloat(height));
            videowidth = (Float.parseFloat(width));
        } catch (Exception e) {
            e.printStackTrace();
        }

        demoVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // adjust the size of the video
                // so it fits on the screen
                float videoProportion = (float) mp.getVideoWidth() / mp.getVideoHeight();
                int screenWidth = videoLayout.getWidth();
                int screenHeight = videoLayout.getHeight();

                float screenProportion = (float) screenWidth / screenHeight;

                // get the SurfaceView layout parameters
                ViewGroup.LayoutParams lp = demoVideoView.getLayoutParams();
                // A wider video fills the container's width; a taller one fills its height. Either
                // way the whole frame stays visible without distortion.
                if (videoProportion > screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) (screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * screenHeight);
                    lp.height = screenHeight;
                }

                // commit the SurfaceView layout parameters
                demoVideoView.setLayoutParams(lp);
                Log.e("Aspect Video", "Resolution: W: " + lp.width + " H: " + lp.height);
                layoutheight = lp.height;
                layoutwidth = lp.width;

                /**
                 * Sticker View
                 */
                stickerView = findViewById(R.id.sticker_view);

                // Each icon is tied to one corner and given its event below: delete at top-right,
                // zoom at bottom-right, flip at top-left.
                BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(VideoTextActivity.this,
                        R.drawable.sticker_ic_close_white_18dp),
                        BitmapStickerIcon.RIGHT_TOP);
                BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(VideoTextActivity.this,
                        R.drawable.sticker_ic_scale_white_18dp),
                        BitmapStickerIcon.RIGHT_BOTOM);
                BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(VideoTextActivity.this,
                        R.drawable.sticker_ic_flip_white_18dp),
                        BitmapStickerIcon.LEFT_TOP);

                flipIcon.setIconEvent(new FlipHorizontallyEvent());
                deleteIcon.setIconEvent(new DeleteIconEvent());
                zoomIcon.setIconEvent(new ZoomIconEvent());

                stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
                stickerView.setBackgroundColor(Color.TRANSPARENT);
                stickerView.setLocked(false);
                stickerView.setConstrained(true);

                sticker = new TextSticker(VideoTextActivity.this);
                sticker.setText(defaultText);
                sticker.setTextColor(Color.WHITE);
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
                    }

                    @Override
                    public void onStickerDragFinished(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerDragFinished");
                    }

                    @Override
                    public void onStickerTouchedDown(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerTouchedDown");
                    }

                    @Override
                    public void onStickerZoomFinished(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerZoomFinished");
                    }

                    @Override
                    public void onStickerFlipped(@NonNull Sticker sticker) {
                        Log.d(TAG, "onStickerFlipped");
                    }

                    // A double tap opens the text input dialog, posted to the UI thread.
                    @Override
                    public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                        Log.d(TAG, "onDoubleTapped: double tap will be with two click");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addTextDialog();
                            }
                        });
                    }
                });

                // Shows the sticker built from the current shared state. Both adapters below
                // receive stickerView so that choosing a font or color can act on it.
                addTextSticker(textcolor, VideoTextActivity.this, stickerView);

                // fontNames and selectedFontPositions are assigned further down in onCreate. This
                // listener only fires after prepare, so it relies on those lists already being
                // built.
                fontAdapter = new FontListAdapter(VideoTextActivity.this, fontNames, selectedFontPositions, stickerView);
                mRecyclerView.setAdapter(fontAdapter);

                colorListAdapter = null;
                if (colorListAdapter == null) {
                    colorListAdapter = new ColorListAdapter(VideoTextActivity.this, colorList, stickerView);
                    color_recycler_view.setAdapter(colorListAdapter);
                } else {
                    colorListAdapter.notifyDataSetChanged();
                }

            }
        });

        // VideoView holds the start request until the player is prepared, so calling it before
        // layout is done is allowed.
        demoVideoView.start();

        demoVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // Restarting the player on completion makes the preview loop.
                mp.start();
            }
        });


        demoVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, " videoView setOnErrorListener(: " + what);
                // Returning true marks the error as handled. VideoView then shows no error dialog
                // of its own, and the error is only logged.
                return true;
            }
        });

        // Creates progressDialog, which save and the ffmpeg callbacks use.
        initUI();

        fontNames = new ArrayList<>(getAllFont("inputfont"));
        selectedFontPositions = new ArrayList<>();

        mRecyclerView.setHasFixedSize(true);
        fontLayoutManager = new LinearLayoutManager(VideoTextActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(fontLayoutManager);

        color_recycler_view.setHasFixedSize(true);
        color_recycler_view.setLayoutManager(new LinearLayoutManager(VideoTextActivity.this, LinearLayoutManager.HORIZONTAL, false));

        // Each color in the resource array becomes one unselected ColorModel, kept in the array's
        // order.
        int[] colorNumberList = getResources().getIntArray(R.array.colorNumberList);
        colorList = new ArrayList<>();
        for (int colorNum : colorNumberList) {
            ColorModel colorModel = new ColorModel();
            colorModel.setColor(colorNum);
            colorModel.setSelected(false);
            colorList.add(colorModel);
        }

        btn_capital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // capitalFlag is 0 for normal case and 1 for upper case. Each press swaps the
                // icon and rebuilds the sticker with the converted text.
                if (capitalFlag == 0) {

                    btn_capital.setImageDrawable(VideoTextActivity.this.getResources().getDrawable(R.drawable.ic_capital));
                    capitalFlag = 1;

                    // The case change rewrites defaultText itself. For example, "Hello" becomes
                    // "HELLO" and then "hello"; the original mixed case is not kept.
                    defaultText=defaultText.toUpperCase();
                    addTextSticker(textcolor, VideoTextActivity.this, stickerView);

                } else {

                    btn_capital.setImageDrawable(VideoTextActivity.this.getResources().getDrawable(R.drawable.ic_capital_normal));
                    capitalFlag = 0;

                    defaultText=defaultText.toLowerCase();

                    addTextSticker(textcolor, VideoTextActivity.this, stickerView);
                }
            }
        });

        // The three alignment buttons share one pattern: highlight the chosen icon, reset the
        // other two, set defaultAlignment and rebuild the sticker. Left maps to ALIGN_NORMAL and
        // right to ALIGN_OPPOSITE.
        btn_left_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btn_left_text.setImageDrawable(VideoTextActivity.this.getResources().getDrawable(R.drawable.ic_left1));
                btn_center_text.setImageDrawable(VideoTextActivity.this.getResources().getDrawable(R.drawable.ic_center1_normal));
                btn_right_text.setImageDrawable(VideoTextActivity.this.getResources().getDrawable(R.drawable.ic_right1_normal));
                defaultAlignment = Layout.Alignment.ALIGN_NORMAL;

                addTextSticker(textcolor, VideoTextActivity.this, stickerView);
            }
        });

        btn_center_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                btn_left_text.setImageDrawable(VideoTextActivity.this.getResources().getDrawable(R.drawable.ic_left1_normal));
                btn_center_text.setImageDrawable(VideoTextActivity.this.getResources().getDrawable(R.drawable.ic_center1));
                btn_right_text.setImageDrawable(VideoTextActivity.this.getResources().getDrawable(R.drawable.ic_right1_normal));
                defaultAlignment = Layout.Alignment.ALIGN_CENTER;

                addTextSticker(textcolor, VideoTextActivity.this, stickerView);

            }
        });

        btn_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btn_left_text.setImageDrawable(VideoTextActivity.this.getResources().getDrawable(R.drawable.ic_left1_normal));
                btn_center_text.setImageDrawable(VideoTextActivity.this.getResources().getDrawable(R.drawable.ic_center1_normal));
                btn_right_text.setImageDrawable(VideoTextActivity.this.getResources().getDrawable(R.drawable.ic_right1));

                defaultAlignment = Layout.Alignment.ALIGN_OPPOSITE;

                addTextSticker(textcolor, VideoTextActivity.this, stickerView);

            }
        });

        // Starts loading the ffmpeg binary once per creation. If loading fails, a dialog is shown
        // that ends the screen.
        loadFFMpegBinary();

        // Returning false lets VideoView keep handling the touch after the flags are reset.
        demoVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (colorBackFlag == 1) {
                    colorBackFlag = 0;
                    colorSaveFlag = 0;
                    text_effect_layout.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }


    /**
     * Shows a non-cancelable dialog for new sticker text. Add stores the text and rebuilds the
     * sticker; Cancel keeps the current text.
     */
    private void addTextDialog() {
        final Dialog addDialog = new Dialog(this);
        addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addDialog.setContentView(R.layout.input_text_dialog);
        addDialog.setCancelable(false);

        TextView txt_toolbar_title_dialog = addDialog.findViewById(R.id.txt_toolbar_title_dialog);
        txt_toolbar_title_dialog.setText("Input Text");
        txt_toolbar_title_dialog.setTypeface(setCustomFont());

        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        // Forces the soft keyboard open as soon as the dialog is built.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        etName = addDialog.findViewById(R.id.et_save);
        etName.setTypeface(defaultFont);

        // Places the cursor after any text the layout preloads into the field.
        etName.setSelection(etName.getText().length());


        Button btnAdd = addDialog.findViewById(R.id.btnAdd);
        btnAdd.setTypeface(setCustomFont());
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The trim only decides whether to accept the input. Input of "   " is rejected,
                // but " hi " is stored with its spaces.
                if (etName.getText().toString().trim().length() >= 1) {
                    inputMethodManager.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                    defaultText = etName.getText().toString();
                    addDialog.dismiss();
                    stickerView.removeAllStickers();
                    addTextSticker(textcolor, VideoTextActivity.this, stickerView);
                } else {
                    Toast.makeText(VideoTextActivity.this, "Please Enter Text", Toast.LENGTH_SHORT).show();
                }


            }
        });

        Button btnCancel = addDialog.findViewById(R.id.btnCancel);
        btnCancel.setTypeface(setCustomFont());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel hides the keyboard and closes the dialog; defaultText and the sticker are
                // left unchanged.
                inputMethodManager.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                addDialog.dismiss();
            }
        });

        addDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                // With colorSaveFlag at 0, back leaves the screen. Otherwise, when colorBackFlag
                // is 1, back resets both flags and shows text_effect_layout again.
                if (colorSaveFlag == 0)
                    onBackPressed();
                else if (colorBackFlag == 1) {
                    colorBackFlag = 0;
                    colorSaveFlag = 0;
                    text_effect_layout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_save:


                // With colorSaveFlag at 0, save renders and exports. At 1, it only resets the flag
                // and restores text_effect_layout.
                if (colorSaveFlag == 0) {

                    // Playback is paused during export. The failure paths below start it again.
                    if (demoVideoView != null) {
                        demoVideoView.pause();
                    }

                    // A timestamped PNG in the app's external files directory receives the scaled
                    // overlay image.
                    String mediaPath = getExternalFilesDir(null).getPath() +
                            "/" + System.currentTimeMillis() + ".png";

                    // The sticker view is first saved as-is to a separate file, then decoded and
                    // rescaled before being written to mediaPath.
                    File sticker = FileUtil.getNewFile(this, "Sticker");
                    if (sticker != null) {
                        stickerView.save(sticker);
                        Log.e(TAG, "onClick: Video Width: " + videowidth + " Video Height: " + videoheight);
                        // Scales the snapshot to the video's pixel width, so the overlay drawn at
                        // 0:0 lines up with the frame width. See decodeFile for the height.
                        Bitmap image = decodeFile(sticker.getPath(), videowidth);
                        OutputStream fOut = null;
                        File file = new File(mediaPath);
                        try {
                            fOut = new FileOutputStream(file);
                            // PNG keeps the transparency around the text. The quality value of 100
                            // has no effect for this lossless format.
                            image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                            fOut.flush();
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "Fail", Toast.LENGTH_SHORT).show();
                            demoVideoView.start();
                            // break leaves the switch, so no ffmpeg command is run after a write
                            // failure.
                            break;
                        }
                    } else {
                        Toast.makeText(this, "the file is null", Toast.LENGTH_SHORT).show();
                        demoVideoView.start();
                        break;
                    }

                    String filename = makeAppFolder("SlowMotion");
                    // The output is a timestamped mp4 in the "Text" subfolder. It is later passed
                    // on to VideoEditorActivity.
                    outputPath = makeSubAppFolder(filename, "Text") + "/video_" + System.currentTimeMillis() + ".mp4";

                    // The overlay filter draws the PNG over every frame from the top-left corner.
                    // Its alpha keeps the video visible outside the text.
                    // Each path is one ffmpeg argument, so it may contain spaces.
                    String[] commandValues = {"-i", videoPath, "-i", mediaPath, "-filter_complex", "overlay=0:0", outputPath};
                    if (commandValues.length != 0) {
                        // The dialog is shown before execution is requested. onStart shows it
                        // again with the loader message.
                        progressDialog.show();
                        execFFmpegBinary(commandValues);
                    } else
                        Toast.makeText(this, "null command", Toast.LENGTH_SHORT).show();


                } else if (colorSaveFlag == 1) {

                    colorSaveFlag = 0;
                    text_effect_layout.setVisibility(View.VISIBLE);
                    return;
                }

                break;

        }
    }

    /**
     * Replaces only pixels whose full ARGB value equals fromColor. For example, 0xFF000000 matches
     * itself, but 0xFE000000 is left unchanged. A null source returns null.
     */
    public Bitmap replaceColor(Bitmap src, int fromColor, int targetColor) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        // One int per pixel, in row-major order with a stride equal to the width.
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int x = 0; x < pixels.length; ++x) {
            pixels[x] = (pixels[x] == fromColor) ? targetColor : pixels[x];
        }
        // The result uses the same pixel config as the source, so alpha handling is kept.
        Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Decodes the image and scales it to the given width while keeping its aspect ratio. A file
     * that cannot be decoded yields null.
     */
    private Bitmap decodeFile(String imagename, float videowidth) {
        Bitmap b = BitmapFactory.decodeFile(imagename);
        if (b == null) {
            return b;
        }

        // Example: a 1080x607 snapshot scaled to a width of 1920 gets a height of 1920 * 607 /
        // 1080 = 1079.1, truncated to 1079.
        float height = (videowidth * b.getHeight()) / b.getWidth();
        // Passing false skips bilinear filtering, so scaling picks the nearest pixels.
        Bitmap out = Bitmap.createScaledBitmap(b, (int) videowidth, (int) height, false);
        return out;
    }


    /**
     * Rebuilds the one text sticker from defaultText, defaultAlignment and defaultFont, using the
     * color passed in. The textcolor parameter shadows the static field of the same name. If
     * removing the old stickers throws, the method returns without adding a new one.
     */
    public void addTextSticker(int textcolor, Activity activity, StickerView stickerView) {

        if (stickerView != null) {
            try {
                stickerView.removeAllStickers();

            } catch (Exception e) {
                Log.e(TAG, "addTextSticker: " + e);
                e.printStackTrace();
                return;
            }
        }

        sticker = new TextSticker(activity);
        sticker.setText(defaultText);
        sticker.setTextColor(textcolor);
        sticker.setTextAlign(defaultAlignment);
        sticker.resizeText();
        sticker.setTypeface(defaultFont);
        // the sticker view only exists once the video has been prepared
        if (stickerView != null) {
            stickerView.addSticker(sticker);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets up the progress dialog
     */
    private void initUI() {

        // Non-cancelable, so it stays up until the ffmpeg callbacks dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait. ");
        progressDialog.setCancelable(false);
    }

    /**
     * Loads the ffmpeg binary
     */
    private void loadFFMpegBinary() {

        try {
            // Reuses the existing FFmpeg instance when there is one, and loads the binary through
            // it.
            if (ffmpeg == null) {
                Log.d(TAG, "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(this);
            }

            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    // A failed load and an unsupported device both end in the same dialog, which
                    // closes the screen.
                    showUnsupportedExceptionDialog();

                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        } catch (Exception e) {
            // Any other exception is only logged; the screen stays open.
            Log.d(TAG, "EXception no controlada : " + e);
        }
    }

    private void showUnsupportedExceptionDialog() {

        new AlertDialog.Builder(VideoTextActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getResources().getString(R.string.device_not_supported))
                .setMessage(getResources().getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VideoTextActivity.this.finish();
                    }
                })
                .create()
                .show();

    }

    /**
     * Executing ffmpeg binary.
     *
     * @param command command for ffmpeg
     */
    private void execFFmpegBinary(final String[] command) {

        try {
            // The callbacks report start, progress and finish. Exactly one of onSuccess or
            // onFailure decides what happens next.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d(TAG, "FAILED with output : " + s);
                    Toast.makeText(VideoTextActivity.this, "Fail", Toast.LENGTH_SHORT).show();

                    if (demoVideoView != null) {
                        demoVideoView.start();
                    }
                }

                @Override
                public void onSuccess(String s) {
                    Log.d(TAG, "SUCCESS with output : " + s);
                    // On success, the input video file and its media entry are removed. The static
                    // editor instance is finished and a new one is started on outputPath, then
                    // this screen closes.
                    deleteFile(videoPath);
                    deleteVideoContentUri(getApplicationContext(), new File(videoPath));
                    VideoEditorActivity.videoEditorActivity.finish();
                    Intent intent = new Intent(VideoTextActivity.this, VideoEditorActivity.class);
                    intent.putExtra("VideoPath", outputPath);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onProgress(String s) {
                    Log.e(TAG, "Progress command : ffmpeg " + s);

                    // Eleven characters after the last "time=" are taken, such as "00:00:05.00".
                    // If that converts to 5000 against a durationInMs of 10000, timeDone is 50.
                    if (s.contains("time=")) {
                        String substring = s.substring(s.lastIndexOf("time=") + 5,
                                s.lastIndexOf("time=") + 16);

                        double time = VideoControl.progressDurationInMs(substring);
                        // The cast truncates, so 49.9 shows as 49.
                        int timeDone = (int) ((time / durationInMs) * 100);
                        progressDialog.setMessage("Please wait. " + timeDone + "%             ");
                    }

                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    progressDialog.setMessage(getResources().getString(R.string.apply_loader));

                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    // onFinish dismisses the dialog whether the command succeeded or failed.
                    progressDialog.dismiss();
                }
            });

        } catch (FFmpegCommandAlreadyRunningException e) {
            // If a command is already running, the exception is only logged and this command is
            // not run.
            Log.e(TAG, "execFFmpegBinary: " + e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Pauses the preview while the screen is in the background; onResume starts it again.
        super.onPause();
        if (demoVideoView != null) {
            demoVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (demoVideoView != null) {
            demoVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (demoVideoView != null) {
            // Stops playback and releases the player when the screen is destroyed.
            demoVideoView.stopPlayback();
        }
    }

}
