// Stand-in for the remote config SDK, under the shrunk name the app calls. There is no config
// server: a fetch fails and values come from the defaults read from the app's XML resource.
package com.google.firebase.b;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.c.b_2;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static final a_2 instance = new a_2();
    private final Map<String, String> defaults = new HashMap<>();

    public static a_2 a() {
        return instance;
    }

    /** Set defaults from an XML resource: defaultsMap/entry/(key, value). */
    public void a(int xmlResId) {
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

    /** Fetch: no server, so the task fails. */
    public b_2 a(long cacheExpirationSeconds) {
        return new b_2(false);
    }

    /** Activate fetched values: nothing is ever fetched. */
    public boolean b() {
        return false;
    }

    /** A long value, 0 when the key has none. */
    public long a(String key) {
        String value = defaults.get(key);
        return value == null ? 0 : Long.parseLong(value.trim());
    }
}
