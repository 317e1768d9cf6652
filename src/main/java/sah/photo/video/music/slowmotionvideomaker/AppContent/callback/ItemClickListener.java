/*
 * Callback contract that reports the view, its position and whether the press was a long one.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.callback;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
