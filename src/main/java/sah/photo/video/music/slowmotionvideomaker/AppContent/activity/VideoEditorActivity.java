package sah.photo.video.music.slowmotionvideomaker.AppContent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import sah.photo.video.music.slowmotionvideomaker.AppContent.utils.ConstantFlag;
import sah.photo.video.music.slowmotionvideomaker.AppContent.utils.VideoControl;
import sah.photo.video.music.slowmotionvideomaker.R;

/**
 * Plays the video being edited and opens the Text and Emoji screens on it. The running editor is
 * kept in videoEditorActivity, so that a screen which makes a new video can close it.
 */
public class VideoEditorActivity extends BaseActivity implements View.OnClickListener {

    public static VideoEditorActivity videoEditorActivity;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_editor);
        videoEditorActivity = this;
        videoPath = getIntent().getStringExtra(ConstantFlag.VIDEO_KEY);
        setMyFont(findViewById(android.R.id.content));

        VideoControl.injectVideo(this, findViewById(R.id.videoView), videoPath);
        findViewById(R.id.btnText).setOnClickListener(this);
        findViewById(R.id.btnEmoji).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.btnText) {
            intent = new Intent(this, VideoTextActivity.class);
            intent.putExtra(ConstantFlag.DEFAULT_TEXT, getString(R.string.default_text));
        } else {
            intent = new Intent(this, AddEmojiActivity.class);
        }
        intent.putExtra(ConstantFlag.VIDEO_KEY, videoPath);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
}
