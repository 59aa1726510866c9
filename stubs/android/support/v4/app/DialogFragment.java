// Stand-in for the Android support library (not served here): a dialog fragment on the
// framework's.
package android.support.v4.app;

public class DialogFragment extends Fragment {
    public static final int STYLE_NORMAL = android.app.DialogFragment.STYLE_NORMAL;
}
