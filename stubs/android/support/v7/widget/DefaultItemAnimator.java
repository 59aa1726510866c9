// Stand-in for the Android support library (not served here): changes show without animation.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
