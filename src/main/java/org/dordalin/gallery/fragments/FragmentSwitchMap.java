/*
 * Turns the ordinal of each PublicConstants enum value into a fixed case number, so a switch can
 * branch on those numbers however the enum is ordered. Each table is indexed by ordinal and sized
 * by values().length, so every constant has a slot. A constant that is not listed keeps 0.
 */
package org.dordalin.gallery.fragments;

import org.dordalin.liba.PublicConstants;

// Ordinal lookup tables for switches over the PublicConstants enums.
public final class FragmentSwitchMap {
    public static final int[] $SwitchMap$org$dordalin$liba$PublicConstants$Quality = new int[PublicConstants.Quality.values().length];
    /**
     * Unlike the Quality table, these three are created in the static block, each just before its
     * entries are filled.
     */
    public static final int[] $SwitchMap$org$dordalin$liba$PublicConstants$ControlMethod;
    public static final int[] $SwitchMap$org$dordalin$liba$PublicConstants$SortMethod;
    public static final int[] $SwitchMap$org$dordalin$liba$PublicConstants$IndicatorPosition;

    static {
        $SwitchMap$org$dordalin$liba$PublicConstants$Quality[PublicConstants.Quality.LOW.ordinal()] = 1;
        $SwitchMap$org$dordalin$liba$PublicConstants$Quality[PublicConstants.Quality.NORMAL.ordinal()] = 2;
        // Quality is declared NORMAL, HIGH, LOW, so the table reads {2, 3, 1}: index 2 (LOW) holds
        // case 1.
        $SwitchMap$org$dordalin$liba$PublicConstants$Quality[PublicConstants.Quality.HIGH.ordinal()] = 3;
        $SwitchMap$org$dordalin$liba$PublicConstants$ControlMethod = new int[PublicConstants.ControlMethod.values().length];
        $SwitchMap$org$dordalin$liba$PublicConstants$ControlMethod[PublicConstants.ControlMethod.RED_DOT.ordinal()] = 1;
        $SwitchMap$org$dordalin$liba$PublicConstants$ControlMethod[PublicConstants.ControlMethod.SIMPLE.ordinal()] = 2;
        $SwitchMap$org$dordalin$liba$PublicConstants$SortMethod = new int[PublicConstants.SortMethod.values().length];
        // SortMethod is declared byName, byID, so the table reads {2, 1}.
        $SwitchMap$org$dordalin$liba$PublicConstants$SortMethod[PublicConstants.SortMethod.byID.ordinal()] = 1;
        $SwitchMap$org$dordalin$liba$PublicConstants$SortMethod[PublicConstants.SortMethod.byName.ordinal()] = 2;
        $SwitchMap$org$dordalin$liba$PublicConstants$IndicatorPosition = new int[PublicConstants.IndicatorPosition.values().length];
        $SwitchMap$org$dordalin$liba$PublicConstants$IndicatorPosition[PublicConstants.IndicatorPosition.hide.ordinal()] = 1;
        $SwitchMap$org$dordalin$liba$PublicConstants$IndicatorPosition[PublicConstants.IndicatorPosition.up.ordinal()] = 2;
        $SwitchMap$org$dordalin$liba$PublicConstants$IndicatorPosition[PublicConstants.IndicatorPosition.center.ordinal()] = 3;
        // IndicatorPosition is declared up, center, hide, bottom, giving {2, 3, 1, 4}, so bottom
        // keeps its case 4 at ordinal 3.
        $SwitchMap$org$dordalin$liba$PublicConstants$IndicatorPosition[PublicConstants.IndicatorPosition.bottom.ordinal()] = 4;
    }
}
