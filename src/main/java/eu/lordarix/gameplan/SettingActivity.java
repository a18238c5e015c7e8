package eu.lordarix.gameplan;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: keep screen on (block_screen) and buttons size (buttons_size, "1" small, "2"
 * medium, "3" large), stored in the default shared preferences that MainActivity reads.
 */
public class SettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
