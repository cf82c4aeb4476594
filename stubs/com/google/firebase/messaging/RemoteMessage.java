package com.google.firebase.messaging;

/** Stand-in for a push message: a() gives its notification, whose a() gives the body. */
public class RemoteMessage {
    private final Notification notification;

    public RemoteMessage(String body) {
        notification = new Notification(body);
    }

    public Notification a() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String a() {
            return body;
        }
    }
}
