/*
 * Hosts the settings screen by inflating a frame container layout and adding a settings fragment
 * to it, with the action bar's up button turned on when an action bar exists.
 */
package org.dordalin.gallery.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import org.dordalin.gallery.R;
import org.dordalin.gallery.fragments.SettingsFragment;

/**
 * Activity holding the settings fragment.
 */
public final class Settings extends AppCompatActivity {
    private final SettingsFragment settingsFragment =
            SettingsFragment.Factory.newInstance();

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_container);
        final ActionBar ab = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frame, settingsFragment)
                .commit();
    }

    /**
     * Super is not called, so the fragment's onHomeClicked fully replaces the default back
     * handling.
     */
    @Override public void onBackPressed() {
        settingsFragment.onHomeClicked();
    }
}
