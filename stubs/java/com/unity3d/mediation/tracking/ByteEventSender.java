// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation.tracking;

import java.io.IOException;

import okhttp3.Response;

/** Sends nothing: there is no ad service here, so every send fails without a response. */
public class ByteEventSender implements HttpEventTracker {
    public Response send(byte[] body, String url) {
        return null;
    }

    public void send(byte[] body, String url, EventTracker.TransportCallback callback) {
        callback.onFailure(new IOException("No ad service here: " + url));
    }

    @Override
    public void sendEvent(byte[] body, String url, EventTracker.TransportCallback callback) {
        send(body, url, callback);
    }
}
