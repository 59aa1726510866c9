/*
 * Hosts a settings fragment in the frame_container layout and shows an up button in the action bar
 * when there is one. The back key goes to the fragment's onHomeClicked instead of the default back
 * handling.
 */
package org.dordalin.gallery.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import org.dordalin.gallery.R;
import org.dordalin.gallery.fragments.SettingsFragment;

public final class SettingsActivity extends AppCompatActivity {
    /**
     * Created with the activity object, so the same instance is added in onCreate and later asked
     * to handle back.
     */
    private final SettingsFragment fragment = SettingsFragment.Factory.newInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_container);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.frame, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving the screen depends on what onHomeClicked
        // does.
        fragment.onHomeClicked();
    }
}
