// Stand-in for the Android support library (not served here): the framework draws vector
// resources itself, so there is nothing to switch on.
package android.support.v7.app;

public final class AppCompatDelegate {
    private AppCompatDelegate() {
    }

    /**
     * The flag is ignored here.
     */
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }
}
