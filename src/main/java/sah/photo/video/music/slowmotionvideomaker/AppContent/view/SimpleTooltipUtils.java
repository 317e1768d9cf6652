/*
 * Converts dp to pixels using the system density: 10 dp at density 2 is 20 px.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.view;

import android.content.res.Resources;

public class SimpleTooltipUtils {

    public static float pxFromDp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
