/*
 * Holds one swatch's colour int and whether it is selected; these start as 0 and false.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.model;

/**
 * One swatch of the text colour row.
 */
public class ColorModel {

    int color;
    boolean selected;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
