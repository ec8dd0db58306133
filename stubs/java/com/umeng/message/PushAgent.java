// Stand-in for Umeng push's PushAgent: no push service here; it keeps the handlers the app sets so
// that a run can hand a UMessage to them (getMessageHandler / getNotificationClickHandler).
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setResourcePackageName(String name) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    /** The push service is not installed: registration fails. */
    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "push service not installed");
    }
}
