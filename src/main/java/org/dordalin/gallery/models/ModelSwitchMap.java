/*
 * Maps PublicConstants.SortMethod ordinals to case numbers.
 */
package org.dordalin.gallery.models;

import org.dordalin.liba.PublicConstants;

// Ordinal lookup table for switches over PublicConstants.SortMethod.
public final class ModelSwitchMap {
    /**
     * Only byName, at ordinal 0, gets case 1; byID stays 0, which matches no case number.
     */
    public static final int[] $SwitchMap$org$dordalin$liba$PublicConstants$SortMethod = new int[PublicConstants.SortMethod.values().length];

    static {
        $SwitchMap$org$dordalin$liba$PublicConstants$SortMethod[PublicConstants.SortMethod.byName.ordinal()] = 1;
    }
}
