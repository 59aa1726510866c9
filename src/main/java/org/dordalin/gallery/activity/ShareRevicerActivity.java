/*
 * Shows a share fragment in the frame view of the frame_container layout.
 */
package org.dordalin.gallery.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.dordalin.gallery.R;
import org.dordalin.gallery.fragments.ShareFragment;

public final class ShareRevicerActivity extends AppCompatActivity{
    /**
     * Built when the activity object is constructed, before onCreate adds it to the frame.
     */
    private final ShareFragment fragment = ShareFragment.Factory.newInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_container);
        getSupportFragmentManager().beginTransaction().add(R.id.frame, fragment).commit();
    }
}
