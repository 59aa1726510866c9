/*
 * Maps PublicConstants.Target ordinals to case numbers 1 to 7 for seven of the seventeen targets.
 */
package org.dordalin.gallery.listener;

import org.dordalin.liba.PublicConstants;

// Ordinal lookup table for switches over PublicConstants.Target.
public final class ListenerSwitchMap {
    /**
     * Other targets, such as CLEAR_CACHE or REMOVE_ALBUM, keep the default 0, which no case number
     * here uses.
     */
    public static final int[] $SwitchMap$org$dordalin$liba$PublicConstants$Target = new int[PublicConstants.Target.values().length];

    static {
        $SwitchMap$org$dordalin$liba$PublicConstants$Target[PublicConstants.Target.SYNC_LIST.ordinal()] = 1;
        $SwitchMap$org$dordalin$liba$PublicConstants$Target[PublicConstants.Target.GET_PHOTO.ordinal()] = 2;
        // Case numbers follow this listing order, not the enum order: OPEN_PHOTO has ordinal 12
        // but case 3.
        $SwitchMap$org$dordalin$liba$PublicConstants$Target[PublicConstants.Target.OPEN_PHOTO.ordinal()] = 3;
        $SwitchMap$org$dordalin$liba$PublicConstants$Target[PublicConstants.Target.OPEN_PERMISSIONS.ordinal()] = 4;
        $SwitchMap$org$dordalin$liba$PublicConstants$Target[PublicConstants.Target.DELETE_PHOTO.ordinal()] = 5;
        $SwitchMap$org$dordalin$liba$PublicConstants$Target[PublicConstants.Target.FILE_TRANSFERED.ordinal()] = 6;
        $SwitchMap$org$dordalin$liba$PublicConstants$Target[PublicConstants.Target.GET_STORED_ALBUMS.ordinal()] = 7;
    }
}
