/*
 * Generic callback that hands over three values of caller-chosen types, the third named progress.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.callback;

public interface SingleCallback<T,V,P>{
    public void onSingleCallback(T t, V v,P progress);
}
