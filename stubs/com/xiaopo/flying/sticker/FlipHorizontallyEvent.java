// Stand-in for the sticker view library (com.xiaopo.flying.sticker), which no registry serves:
// only the members this app calls, written for this project.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Mirrors the current sticker horizontally around its centre when the finger lifts. */
public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Sticker current = stickerView.getCurrentSticker();
        if (current != null) {
            stickerView.flip(current);
        }
    }
}
