package fm.webradio.mobile.android.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import fm.webradio.mobile.android.thailand.R;

/**
 * Settings screen; its values live in the default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
