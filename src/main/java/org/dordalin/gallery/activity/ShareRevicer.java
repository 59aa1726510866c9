/*
 * Hosts a share screen by inflating the frame container layout and adding a share fragment to it.
 */
package org.dordalin.gallery.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.dordalin.gallery.R;
import org.dordalin.gallery.fragments.ShareFragment;

public final class ShareRevicer extends AppCompatActivity {
    /**
     * Built once per activity instance, when the object is constructed.
     */
    private final ShareFragment shareFragment =
            ShareFragment.Factory.newInstance();

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_container);
        // The fragment is placed in the layout's frame view.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frame, shareFragment)
                .commit();
    }
}
