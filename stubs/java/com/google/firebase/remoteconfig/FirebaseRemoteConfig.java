// Stand-in for the remote config SDK's FirebaseRemoteConfig. There is no config server: a fetch
// fails and values come from the defaults read from the app's XML resource.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** From an XML resource: defaultsMap/entry/(key, value). */
    public void setDefaults(int xmlResId) {
        // The app's context: the framework's current application.
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(xmlResId)) {
            String key = null;
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("key")) {
                    key = parser.nextText();
                } else if (parser.getName().equals("value")) {
                    defaults.put(key, parser.nextText());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** No server, so the task fails. */
    public Task fetch(long cacheExpirationSeconds) {
        return new Task(false);
    }

    /** Nothing is ever fetched. */
    public boolean activateFetched() {
        return false;
    }

    /** 0 when the key has none. */
    public long getLong(String key) {
        String value = defaults.get(key);
        return value == null ? 0 : Long.parseLong(value.trim());
    }
}
