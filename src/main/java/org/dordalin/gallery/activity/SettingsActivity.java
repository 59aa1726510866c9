package org.dordalin.gallery.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import org.dordalin.gallery.R;
import org.dordalin.gallery.fragments.SettingsFragment;

public final class SettingsActivity extends AppCompatActivity {
    /**
     * Created with the activity, so each activity instance hosts its own fragment.
     */
    private final SettingsFragment fragment = SettingsFragment.Companion.newInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_container);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.b(true);
            supportActionBar.a(true);
        }
        // Puts the settings fragment into the frame container from the layout set above.
        getSupportFragmentManager().beginTransaction().a(R.id.frame, fragment).b();
    }

    @Override
    public void onBackPressed() {
        fragment.onHomeClicked();
    }
}
