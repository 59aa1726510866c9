/*
 * Opens the local albums screen in a plain frame layout.
 */
package org.dordalin.gallery.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.dordalin.gallery.R;
import org.dordalin.gallery.fragments.LocalAlbumsFragment;

/**
 * The phone's launcher: hosts the local albums screen.
 */
public final class LocalAlbumsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_container);
        // On a restore the fragment manager brings the fragment back itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame, LocalAlbumsFragment.Factory.create()).commit();
        }
    }
}
