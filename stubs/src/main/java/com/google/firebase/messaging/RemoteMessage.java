// Stand-in for Firebase Cloud Messaging's RemoteMessage: reads a push from its extras ("from", "gcm.notification.*" and the data keys).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    /**
     * Only "from" and gcm.notification. keys are dropped here; Firebase's own getData also drops
     * other gcm. and google. keys, message_type and collapse_key.
     */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            String value = extras.getString(key);
            if (!key.equals("from") && !key.startsWith(NOTIFICATION_PREFIX) && value != null) {
                data.put(key, value);
            }
        }
        return data;
    }

    // Null when the push has no notification part.
    public Notification getNotification() {
        for (String key : extras.keySet()) {
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                return new Notification(extras.getString(NOTIFICATION_PREFIX + "body"));
            }
        }
        return null;
    }

    public static class Notification {
        private final String body;

        private Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
