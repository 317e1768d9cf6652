// Stand-in for the sticker view library (com.xiaopo.flying.sticker), which no registry serves:
// only the members this app calls, written for this project.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Text over an optional drawable. With a drawable the sticker has the drawable's intrinsic size,
 * otherwise the size of the laid-out text plus padding. Text size is 24sp, padding 8dp.
 */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private String text;
    private int textColor = Color.BLACK;
    private Layout.Alignment textAlign = Layout.Alignment.ALIGN_CENTER;
    private Typeface typeface;
    private Drawable drawable;
    private StaticLayout layout; // null when a setter changed something since the last layout

    public TextSticker(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, metrics));
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics);
    }

    public TextSticker setText(String text) {
        this.text = text;
        layout = null;
        return this;
    }

    public TextSticker setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment align) {
        this.textAlign = align;
        layout = null;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        this.typeface = typeface;
        layout = null;
        return this;
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        layout = null;
        return this;
    }

    /** Lays the text out again with the current values. */
    public TextSticker resizeText() {
        layout = null;
        layout();
        return this;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public Layout.Alignment getTextAlign() {
        return textAlign;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getWidth() {
        if (drawable != null) {
            return Math.max(1, drawable.getIntrinsicWidth());
        }
        return layout().getWidth() + 2 * padding;
    }

    @Override
    public int getHeight() {
        if (drawable != null) {
            return Math.max(1, drawable.getIntrinsicHeight());
        }
        return layout().getHeight() + 2 * padding;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        StaticLayout textLayout = layout();
        paint.setColor(textColor);
        canvas.save();
        canvas.translate(padding, (getHeight() - textLayout.getHeight()) / 2f);
        textLayout.draw(canvas);
        canvas.restore();
    }

    @SuppressWarnings("deprecation") // the Builder needs API 23; the app supports older devices
    private StaticLayout layout() {
        if (layout == null) {
            paint.setTypeface(typeface);
            String shown = text == null ? "" : text;
            int width = drawable != null ? drawable.getIntrinsicWidth() - 2 * padding
                    : (int) Math.ceil(StaticLayout.getDesiredWidth(shown, paint));
            Layout.Alignment align = textAlign == null ? Layout.Alignment.ALIGN_CENTER : textAlign;
            layout = new StaticLayout(shown, paint, Math.max(1, width), align, 1f, 0f, false);
        }
        return layout;
    }
}
