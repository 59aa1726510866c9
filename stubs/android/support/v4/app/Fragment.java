// Stand-in for the Android support library (not served here): a fragment on the framework's. It
// is a framework DialogFragment, which acts as a plain fragment when added to a container, so
// that support dialogs are support fragments too.
package android.support.v4.app;

public class Fragment extends android.app.DialogFragment {
}
