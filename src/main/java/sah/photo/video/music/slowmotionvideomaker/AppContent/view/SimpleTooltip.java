/*
 * Inflates the layout and builds the PopupWindow once, in the constructor, but positions the popup
 * only when show runs. Builder collects the options and build passes it to the private
 * constructor. The tooltip keeps the Builder so it can read the anchor, gravity and animation
 * settings at show time. The popup can be dismissed by dismiss, by an outside touch when that is
 * enabled, or by a touch on the content when dismissOnInsideTouch is set. dismiss also stops the
 * bounce animation.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A hint shown in a popup beside its anchor view: above it for Gravity.TOP, else below.
 */
public class SimpleTooltip {

    private final Builder builder;
    private final PopupWindow popupWindow;
    private final View contentView;
    private ObjectAnimator animator;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
        contentView = LayoutInflater.from(builder.context).inflate(builder.contentViewId, null);
        TextView text = contentView.findViewById(android.R.id.text1);
        // The colour is applied only when the layout has a view with id android.R.id.text1 and a
        // non-zero colour was set. A colour of 0 keeps the layout's own colour.
        if (text != null && builder.textColor != 0) {
            text.setTextColor(builder.textColor);
        }
        // The popup wraps its content, and the fourth argument makes it focusable when modal is
        // true.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.modal);
        // A transparent background drawable leaves only the inflated layout visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
        // A touch that reaches the content view itself is consumed and dismisses the tooltip.
        if (builder.dismissOnInsideTouch) {
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return true;
                }
            });
        }
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Shows the hint once the anchor is laid out.
     */
    public void show() {
        // Posting runs the placement after the anchor's pending layout, when its size and window
        // location are known. anchorView must be set before show, because it is dereferenced here.
        builder.anchorView.post(new Runnable() {
            @Override
            public void run() {
                // An anchor that has left its window by then shows nothing, so a screen that
                // closed quickly gets no popup.
                if (!builder.anchorView.isAttachedToWindow()) {
                    return;
                }
                // Measuring with unspecified specs gives the content's natural height, which the
                // TOP placement needs before the popup is laid out.
                contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int[] location = new int[2];
                builder.anchorView.getLocationInWindow(location);
                // TOP puts the popup's bottom edge on the anchor's top, and any other gravity puts
                // its top on the anchor's bottom. For an anchor at y 300 that is 50 tall, with
                // content 80 tall, y is 220 for TOP and 350 otherwise. x is the anchor's left edge
                // in both cases.
                int y = builder.gravity == Gravity.TOP
                        ? location[1] - contentView.getMeasuredHeight()
                        : location[1] + builder.anchorView.getHeight();
                popupWindow.showAtLocation(builder.anchorView, Gravity.NO_GRAVITY, location[0], y);
                if (builder.animated) {
                    // The content bounces from minus padding to plus padding and back without end,
                    // each leg taking animationDuration ms. The animator is kept so that dismiss
                    // can cancel it.
                    animator = ObjectAnimator.ofFloat(contentView, "translationY", -builder.animationPadding, builder.animationPadding);
                    animator.setDuration(builder.animationDuration);
                    animator.setRepeatMode(ValueAnimator.REVERSE);
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.start();
                }
            }
        });
    }

    /**
     * Stops the bounce, if one was started, and then closes the popup.
     */
    public void dismiss() {
        if (animator != null) {
            animator.cancel();
        }
        popupWindow.dismiss();
    }

    /**
     * Defaults are gravity BOTTOM, every flag false, a duration and padding of 0, and a text
     * colour of 0, which keeps the layout's colour. contentView must name a layout to inflate, and
     * anchorView must be set before show.
     */
    public static class Builder {
        private final Context context;
        private View anchorView;
        private int gravity = Gravity.BOTTOM;
        private boolean dismissOnOutsideTouch, dismissOnInsideTouch, modal, animated;
        private long animationDuration;
        private float animationPadding;
        private int contentViewId;
        private int textColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            this.dismissOnInsideTouch = dismiss;
            return this;
        }

        /**
         * A modal hint takes the input focus until it is dismissed.
         */
        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        /**
         * The popup draws no overlay of its own, so this keeps the screen as it is.
         */
        public Builder transparentOverlay(boolean transparent) {
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder animationDuration(long duration) {
            this.animationDuration = duration;
            return this;
        }

        public Builder animationPadding(float padding) {
            this.animationPadding = padding;
            return this;
        }

        public Builder contentView(int layoutId) {
            this.contentViewId = layoutId;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        /**
         * Each build inflates a fresh content view and a new popup from the current settings.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
