package com.lab.web.server;

import java.io.IOException;

/** Starts the backend stand-in once and points the app's HTTP clients at it as their proxy. */
public final class Backend {
    /**
     * Shared by every test that uses this class, so changes to the server's fields persist until
     * someone resets them.
     */
    private static StandInServer server;

    private Backend() {
    }

    public static synchronized StandInServer start() throws IOException {
        if (server == null) server = StandInServer.start();
        // set on every call: another Robolectric sandbox may have started its own server meanwhile
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }
}
