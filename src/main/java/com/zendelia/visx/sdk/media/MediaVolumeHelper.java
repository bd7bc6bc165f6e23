/*
 * Bridges content-change notifications to a plain callback. A SettingsContentObserver, once
 * registered, forwards each onChange to MediaChangeCallback.onMediaChanged on the given Handler's
 * thread.
 */
package com.zendelia.visx.sdk.media;

import android.database.ContentObserver;
import android.os.Handler;

public class MediaVolumeHelper {

    public interface MediaChangeCallback{
        void onMediaChanged();
    }

    public static class SettingsContentObserver extends ContentObserver {
        public MediaChangeCallback callback;

        public SettingsContentObserver(Handler handler, MediaChangeCallback callback) {
            super(handler);
            this.callback = callback;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            callback.onMediaChanged();
        }
    }
}
