/*
 * Loads a player MediaSource from a Uri without blocking the UI thread. uriToMediaSourceAsync
 * builds a UriSource in an AsyncTask and reports through one of the handler's two callbacks.
 */
package sah.photo.video.music.slowmotionvideomaker.AppContent.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import net.protyposis.android.mediaplayer.MediaSource;
import net.protyposis.android.mediaplayer.UriSource;

public class Utils {

    public interface MediaSourceAsyncCallbackHandler {
        void onMediaSourceLoaded(MediaSource mediaSource);

        void onException(Exception exception);
    }

    /**
     * Builds the MediaSource of the uri off the UI thread and hands it to the handler on the UI
     * thread.
     */
    public static void uriToMediaSourceAsync(final Context context, final Uri uri, final MediaSourceAsyncCallbackHandler callbacks) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                // Any exception is returned as the task's result instead of being thrown, because
                // doInBackground has no other way to pass it to onPostExecute.
                try {
                    return new UriSource(context, uri);
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // The result is either the built source or the caught exception, so anything that
                // is not a MediaSource is cast to Exception. onPostExecute runs on the UI thread.
                if (result instanceof MediaSource) {
                    callbacks.onMediaSourceLoaded((MediaSource) result);
                } else {
                    callbacks.onException((Exception) result);
                }
            }
        }.execute();
    }
}
