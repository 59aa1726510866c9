// Stand-in for the wearable support library (not served here): an Activity that may stay on in
// ambient mode.
package android.support.wearable.activity;

import android.app.Activity;

public class WearableActivity extends Activity {
    private boolean ambientEnabled;

    public void setAmbientEnabled() {
        ambientEnabled = true;
    }
}
