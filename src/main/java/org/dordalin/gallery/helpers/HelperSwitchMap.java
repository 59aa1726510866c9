/*
 * Maps each PublicConstants.Quality ordinal to a case number: LOW 1, NORMAL 2, HIGH 3. This is the
 * same numbering FragmentSwitchMap uses for Quality.
 */
package org.dordalin.gallery.helpers;

import org.dordalin.liba.PublicConstants;

// Ordinal lookup table for switches over PublicConstants.Quality.
public final class HelperSwitchMap {
    /**
     * Indexed by ordinal, so with the declared order the table reads {2, 3, 1}.
     */
    public static final int[] $SwitchMap$org$dordalin$liba$PublicConstants$Quality = new int[PublicConstants.Quality.values().length];

    static {
        $SwitchMap$org$dordalin$liba$PublicConstants$Quality[PublicConstants.Quality.LOW.ordinal()] = 1;
        $SwitchMap$org$dordalin$liba$PublicConstants$Quality[PublicConstants.Quality.NORMAL.ordinal()] = 2;
        $SwitchMap$org$dordalin$liba$PublicConstants$Quality[PublicConstants.Quality.HIGH.ordinal()] = 3;
    }
}
