// Stand-in for the Android support library (not served here): RecyclerView lays its items out in
// a vertical line itself.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
