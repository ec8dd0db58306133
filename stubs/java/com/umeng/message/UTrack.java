// Stand-in for Umeng push's UTrack: message click/dismiss statistics; the service is not here, so
// clicks are only counted in this process.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final UTrack INSTANCE = new UTrack();
    public int clicks;

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void trackMsgClick(UMessage msg) {
        clicks++;
    }

    public void trackMsgDismissed(UMessage msg) {
    }
}
