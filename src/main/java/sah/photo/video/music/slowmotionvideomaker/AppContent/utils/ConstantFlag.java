/*
 * Shared string keys plus one mutable static int used across the app; ispurchase is the preference
 * key that MediaQuery reads for the purchase state.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.utils;

public class ConstantFlag {
    public static final String FilterActivity_Key = "FilterActivity_Key";
    public static final String UnlockFilterPosition = "UnlockFilterPosition";
    public static final String onTimeStore = "onTimeStore";
    //google,facebook
    public static String google = "google", facebook = "facebook";
    public static final String icon = "icon";
//Preferenc Name
    public static final String ispurchase = "ispurchase";

    public static final String DEFAULT_TEXT = "defaulttext";
    /**
     * Mutable static state rather than a constant: it starts at 0 and any class can change it.
     */
    public static int selectedEffect;
    public static final String VIDEO_KEY = "VideoPath";
    public static final String RATE = "RATE";

}
