// Stand-in for the sticker view library (com.xiaopo.flying.sticker), which no registry serves:
// only the members this app calls, written for this project.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A drawable shown centred on one corner of the current sticker; StickerView sizes and hit-tests it. */
public class BitmapStickerIcon {
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTOM = 3;

    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    /** The icon's centre: its corner of the given sticker bounds. */
    PointF centerOn(RectF bounds) {
        boolean left = gravity == LEFT_TOP || gravity == LEFT_BOTTOM;
        boolean top = gravity == LEFT_TOP || gravity == RIGHT_TOP;
        return new PointF(left ? bounds.left : bounds.right, top ? bounds.top : bounds.bottom);
    }

    void draw(Canvas canvas, RectF bounds, float radius) {
        if (drawable == null) {
            return;
        }
        PointF c = centerOn(bounds);
        drawable.setBounds(Math.round(c.x - radius), Math.round(c.y - radius),
                Math.round(c.x + radius), Math.round(c.y + radius));
        drawable.draw(canvas);
    }

    boolean contains(RectF bounds, float radius, float x, float y) {
        PointF c = centerOn(bounds);
        return Math.abs(x - c.x) <= radius && Math.abs(y - c.y) <= radius;
    }
}
