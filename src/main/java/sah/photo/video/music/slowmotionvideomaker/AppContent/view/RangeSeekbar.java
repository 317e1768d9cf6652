/*
 * Draws the track, the step dots and the thumb, and maps touches to steps, all with the same stepX
 * formula, so drawn and touched positions agree. currentIndex is the only state that drawing and
 * touch handling share.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider of nine steps, 0 to 8, that starts on the middle one. A touch moves the thumb to the
 * nearest step and reports each new step to the OnSlideListener.
 */
public class RangeSeekbar extends View {

    private static final int STEPS = 9;
    private int currentIndex = 4;
    private OnSlideListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * radius is 8 dp in pixels. The track is inset by twice that at each end, so the thumb circle
     * fits inside the view.
     */
    private final float radius = 8 * getResources().getDisplayMetrics().density;

    public interface OnSlideListener {
        void onSlide(int index);
    }

    public RangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    /**
     * Steps run from 2r to width minus 2r in equal gaps. With width 400 and r 8 the gap is
     * (400-32)/8 = 46, so step 4 sits at 16+184 = 200, the middle.
     */
    private float stepX(int index) {
        return radius * 2 + index * (getWidth() - radius * 4) / (STEPS - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(radius / 2);
        canvas.drawLine(stepX(0), y, stepX(STEPS - 1), y, paint);
        for (int i = 0; i < STEPS; i++) {
            canvas.drawCircle(stepX(i), y, radius / 2, paint);
        }
        paint.setColor(Color.rgb(230, 81, 0));
        canvas.drawCircle(stepX(currentIndex), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float step = (getWidth() - radius * 4) / (STEPS - 1);
        // Rounds the touch x to the nearest step and clamps it to 0..8, so a touch beyond either
        // end picks the end step. The listener is called only when the step changes.
        int index = Math.round((event.getX() - radius * 2) / step);
        index = Math.max(0, Math.min(STEPS - 1, index));
        if (index != currentIndex) {
            currentIndex = index;
            invalidate();
            if (listener != null) {
                listener.onSlide(index);
            }
        }
        // Returns true for every event, so move and up events keep arriving after the down.
        return true;
    }
}
