/*
 * Robolectric tests of app start. The first checks that onCreate migrates an old preference store
 * and loads its values into GallerySettings. The others check that SettingsMigrator replaces an
 * unknown sorting with the default, and leaves a store already at version 4 untouched.
 */
package org.dordalin.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import org.dordalin.gallery.helpers.GallerySettings;
import org.dordalin.gallery.modules.SettingsMigrator;
import org.dordalin.liba.PublicConstants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final MyApplicationWear app = (MyApplicationWear) RuntimeEnvironment.getApplication();

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void startLoadsMigratedSettings() {
        // the app started before the test: its store goes back to version 1
        prefs("app").edit().clear().putString("sorting", "name").putString("quality", "HIGH")
                .putString("indocator", "up").putBoolean("alwaysOn", true).putBoolean("turbo", false).commit();
        prefs("albumsHide").edit().putBoolean("b1", true).commit();

        // Running onCreate again makes the start read the store just written.
        app.onCreate();

        GallerySettings settings = GallerySettings.INSTANCE;
        assertEquals(PublicConstants.SortMethod.byName, settings.getSortMethod());
        assertEquals(PublicConstants.Quality.HIGH, settings.getQuality());
        assertEquals(PublicConstants.IndicatorPosition.up, settings.getIndicatorPosition());
        assertTrue(settings.isAlwaysOn());
        assertFalse(settings.isTurboMode());
        // The version ends at 4. The default of 1 would show that the store was never migrated.
        assertEquals(4, prefs("app").getInt("version", 1));
        // The migration leaves the hidden-album choices in place.
        assertTrue(prefs("albumsHide").getBoolean("b1", false));
    }

    @Test
    public void unknownSortingBecomesDefault() {
        prefs("app").edit().clear().putString("sorting", "size").commit();
        new SettingsMigrator(app).migrate();
        // An unrecognised value, here size, is stored as byID.
        assertEquals("byID", prefs("app").getString("sorting", null));
    }

    @Test
    public void upToDateStoreIsNotRewritten() {
        prefs("app").edit().putInt("version", 4).putString("sorting", "name").commit();
        prefs("albumsHide").edit().putBoolean("b1", true).commit();
        new SettingsMigrator(app).migrate();
        // The old-style name survives, which shows migrate skipped a store already marked version
        // 4.
        assertEquals("name", prefs("app").getString("sorting", null));
        // albumsHide still holds just the single entry written above.
        assertEquals(1, prefs("albumsHide").getAll().size());
    }
}
