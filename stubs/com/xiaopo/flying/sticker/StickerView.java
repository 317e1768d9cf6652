// Stand-in for the sticker view library (com.xiaopo.flying.sticker), which no registry serves:
// only the members this app calls, written for this project.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows stickers over its children; the current sticker can be dragged and gets a border plus
 * corner icons (24dp) whose events flip, zoom or delete it.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);
        void onStickerClicked(@NonNull Sticker sticker);
        void onStickerDeleted(@NonNull Sticker sticker);
        void onStickerDragFinished(@NonNull Sticker sticker);
        void onStickerTouchedDown(@NonNull Sticker sticker);
        void onStickerZoomFinished(@NonNull Sticker sticker);
        void onStickerFlipped(@NonNull Sticker sticker);
        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Sticker> waitingForSize = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;
    private boolean locked;
    private boolean constrained;
    private OnStickerOperationListener listener;
    private Sticker currentSticker;

    // The gesture in progress.
    private BitmapStickerIcon activeIcon;
    private boolean moved;
    private float downX, downY, lastX, lastY;
    private long downTime;

    // The last click, for double taps.
    private Sticker lastClickedSticker;
    private long lastClickUpTime;

    // The zoom in progress.
    private final Matrix zoomStartMatrix = new Matrix();
    private final PointF zoomCenter = new PointF();
    private float zoomStartDistance;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** Adds the sticker centred in the view (once the view has a size) and selects it. */
    public void addSticker(Sticker sticker) {
        // Unlike the library, which also scales a newly added sticker to the view's size when it
        // places it, this stub only centres the sticker at its own width and height.
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) {
            center(sticker);
        } else {
            waitingForSize.add(sticker);
        }
        currentSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public boolean remove(Sticker sticker) {
        if (!stickers.remove(sticker)) {
            return false;
        }
        waitingForSize.remove(sticker);
        if (currentSticker == sticker) {
            currentSticker = null;
        }
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        invalidate();
        return true;
    }

    public void removeAllStickers() {
        stickers.clear();
        waitingForSize.clear();
        currentSticker = null;
        lastClickedSticker = null;
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public List<Sticker> getStickers() {
        return new ArrayList<>(stickers);
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /** Writes the stickers alone (no background, border or icons) as a view-sized PNG. */
    public void save(File file) {
        // The library renders the whole view, children included, after deselecting the current
        // sticker; this stub draws only the stickers onto a blank bitmap and keeps the current
        // selection.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }

    /** Mirrors the sticker horizontally around its centre. */
    public void flip(Sticker sticker) {
        PointF center = sticker.getMappedCenter();
        sticker.getMatrix().postScale(-1, 1, center.x, center.y);
        sticker.setFlipped(!sticker.isFlipped());
        if (listener != null) {
            listener.onStickerFlipped(sticker);
        }
        invalidate();
    }

    /** Remembers where a zoom gesture on the current sticker starts. */
    public void startZoom(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        zoomStartMatrix.set(currentSticker.getMatrix());
        PointF center = currentSticker.getMappedCenter();
        zoomCenter.set(center.x, center.y);
        zoomStartDistance = distanceToZoomCenter(event);
    }

    /** Scales the current sticker by how far the finger now is from its centre, compared with the start. */
    public void zoomCurrentSticker(MotionEvent event) {
        // Scaling only: the library's zoom icon also rotates the sticker by the finger's angle
        // around its centre, which this stub leaves out.
        if (currentSticker == null || zoomStartDistance <= 0) {
            return;
        }
        // The floor keeps the sticker from collapsing to nothing when the finger reaches the centre.
        float scale = Math.max(0.1f, distanceToZoomCenter(event) / zoomStartDistance);
        currentSticker.getMatrix().set(zoomStartMatrix);
        currentSticker.getMatrix().postScale(scale, scale, zoomCenter.x, zoomCenter.y);
        invalidate();
    }

    public void finishZoom() {
        if (currentSticker != null && listener != null) {
            listener.onStickerZoomFinished(currentSticker);
        }
    }

    private float distanceToZoomCenter(MotionEvent event) {
        return (float) Math.hypot(event.getX() - zoomCenter.x, event.getY() - zoomCenter.y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Sticker sticker : waitingForSize) {
                center(sticker);
            }
            waitingForSize.clear();
            invalidate();
        }
    }

    private void center(Sticker sticker) {
        sticker.getMatrix().reset();
        sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth()) / 2f,
                (getHeight() - sticker.getHeight()) / 2f);
        sticker.setFlipped(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawStickers(canvas);
        if (currentSticker != null && !locked) {
            RectF bounds = currentSticker.getMappedBounds();
            canvas.drawRect(bounds, borderPaint);
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas, bounds, iconRadius);
            }
        }
    }

    private void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.getMatrix());
            sticker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only single-finger gestures are handled in this stub; the library also zooms and rotates
        // the current sticker with a second finger, whose pointer events are ignored here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                downTime = event.getEventTime();
                moved = false;
                // While locked, this stub still selects stickers and reports touches and clicks;
                // the library instead passes the whole gesture to FrameLayout's own handling when
                // locked.
                activeIcon = findIcon(x, y);
                if (activeIcon != null) {
                    activeIcon.getIconEvent().onActionDown(this, event);
                } else {
                    currentSticker = findSticker(x, y); // null when the tap is on empty space
                    if (currentSticker != null && listener != null) {
                        listener.onStickerTouchedDown(currentSticker);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeIcon != null) {
                    activeIcon.getIconEvent().onActionMove(this, event);
                } else if (currentSticker != null && !locked) {
                    if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                        moved = true;
                    }
                    if (moved) {
                        drag(currentSticker, x - lastX, y - lastY);
                        lastX = x;
                        lastY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (activeIcon != null) {
                    activeIcon.getIconEvent().onActionUp(this, event);
                } else if (currentSticker != null) {
                    if (moved) {
                        if (listener != null) {
                            listener.onStickerDragFinished(currentSticker);
                        }
                        lastClickedSticker = null;
                    } else {
                        onClick(currentSticker, event.getEventTime());
                    }
                }
                activeIcon = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                activeIcon = null;
                break;
        }
        invalidate();
        return true;
    }

    /** Reports a click, and a double tap when it follows a click on the same sticker quickly enough. */
    private void onClick(Sticker sticker, long upTime) {
        boolean doubleTap = sticker == lastClickedSticker
                && downTime - lastClickUpTime <= ViewConfiguration.getDoubleTapTimeout();
        lastClickedSticker = doubleTap ? null : sticker;
        lastClickUpTime = upTime;
        if (listener != null) {
            listener.onStickerClicked(sticker);
            if (doubleTap) {
                listener.onStickerDoubleTapped(sticker);
            }
        }
    }

    private void drag(Sticker sticker, float dx, float dy) {
        sticker.getMatrix().postTranslate(dx, dy);
        if (constrained) {
            RectF b = sticker.getMappedBounds();
            sticker.getMatrix().postTranslate(shiftInside(b.left, b.right, getWidth()),
                    shiftInside(b.top, b.bottom, getHeight()));
        }
    }

    /** The shift that brings [start, end] inside [0, size]; a span larger than size is centred. */
    private static float shiftInside(float start, float end, float size) {
        if (end - start >= size) {
            return (size - start - end) / 2f;
        }
        if (start < 0) {
            return -start;
        }
        return end > size ? size - end : 0;
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (currentSticker == null || locked) {
            return null;
        }
        RectF bounds = currentSticker.getMappedBounds();
        for (BitmapStickerIcon icon : icons) {
            if (icon.getIconEvent() != null && icon.contains(bounds, iconRadius, x, y)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }
}
