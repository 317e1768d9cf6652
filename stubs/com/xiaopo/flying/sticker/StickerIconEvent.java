// Stand-in for the sticker view library (com.xiaopo.flying.sticker), which no registry serves:
// only the members this app calls, written for this project.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** What a corner icon does; StickerView passes it the whole gesture that started on the icon. */
public interface StickerIconEvent {
    default void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    void onActionUp(StickerView stickerView, MotionEvent event);
}
