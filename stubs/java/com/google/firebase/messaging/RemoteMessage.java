// Stand-in for Firebase Cloud Messaging's push message (the served SDK needs Google's servers and a
// Firebase project the app has not got): the sender, the notification (title, body, image URL; null
// for a data-only push) and the data pairs, as the host delivers them.
package com.google.firebase.messaging;

import android.net.Uri;
import java.util.Map;

public final class RemoteMessage {
    private final String from;
    private final Notification notification;
    private final Map<String, String> data;

    public RemoteMessage(String from, Notification notification, Map<String, String> data) {
        this.from = from;
        this.notification = notification;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final Uri imageUrl;

        public Notification(String title, String body, Uri imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl;
        }
    }
}
