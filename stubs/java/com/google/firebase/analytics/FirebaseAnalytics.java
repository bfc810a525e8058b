// Stand-in for Google's com.google.firebase.analytics.FirebaseAnalytics (not served here):
// the same calls, recording nothing outside the app.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {

    public static final class Event {
        public static final String APP_OPEN = "app_open";
        public static final String SELECT_CONTENT = "select_content";

        private Event() {
        }
    }

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_CATEGORY = "item_category";

        private Param() {
        }
    }

    private static FirebaseAnalytics instancia;

    private FirebaseAnalytics() {
    }

    /**
     * The context is ignored here; the library's getInstance uses it to set up the instance.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instancia == null) {
            instancia = new FirebaseAnalytics();
        }
        return instancia;
    }

    /** Analytics are not sent anywhere. */
    public void logEvent(String name, Bundle params) {
    }
}
