/*
 * Holds fixed default settings and the enums the app's switch-map classes number. A singleton
 * INSTANCE exposes, through getters, four values set once in the static block: bottom indicator
 * position, RED_DOT control, NORMAL quality and sort by ID. The switch maps index by ordinal but
 * assign case numbers by constant, so reordering constants here keeps their cases. A constant
 * added here gets 0 in those tables until it is listed there.
 */
package org.dordalin.liba;

public final class PublicConstants {
    private static final PublicConstants.IndicatorPosition indicatorPosition;
    private static final PublicConstants.ControlMethod controlMethod;
    private static final PublicConstants.Quality quality;
    private static final PublicConstants.SortMethod sortMethod;
    /**
     * Every getter returns a static field, so all callers see the same four defaults.
     */
    public static final PublicConstants INSTANCE;

    public final PublicConstants.IndicatorPosition getIndicatorPosition() {
        return indicatorPosition;
    }

    public final PublicConstants.ControlMethod getControlMethod() {
        return controlMethod;
    }

    public final PublicConstants.Quality getQuality() {
        return quality;
    }

    public final PublicConstants.SortMethod getSortMethod() {
        return sortMethod;
    }

    private PublicConstants() {
    }

    static {
        INSTANCE = new PublicConstants();
        indicatorPosition = IndicatorPosition.bottom;
        controlMethod = ControlMethod.RED_DOT;
        quality = Quality.NORMAL;
        sortMethod = SortMethod.byID;
    }


    public enum SortMethod {
        byName,
        byID;

        private SortMethod() {
        }
    }

    public enum ControlMethod {
        RED_DOT,
        SIMPLE;

        private ControlMethod() {
        }
    }

    /**
     * Declared NORMAL, HIGH, LOW, so ordinals 0, 1, 2 do not rise with quality; comparing ordinals
     * would rank LOW highest.
     */
    public enum Quality {
        NORMAL,
        HIGH,
        LOW;

        private Quality() {
        }
    }

    public enum IndicatorPosition {
        up,
        center,
        hide,
        bottom;

        private IndicatorPosition() {
        }
    }

    /**
     * Seventeen values; ListenerSwitchMap gives case numbers to seven of them.
     */
    public enum Target {
        CLEAR_CACHE,
        SETTINGS,
        IMAGE,
        SYNC_LIST,
        SHOW_NO_PERMISSIONS_FRAGMENT,
        GET_PHOTO,
        DELETE_PHOTO,
        OPEN_PERMISSIONS,
        REMOVE_ALL,
        FILE_TRANSFERED,
        GET_STORED_ALBUMS,
        GET_PERMISSION_FOR_SD,
        OPEN_PHOTO,
        RENAME_ALBUM,
        UPDATE_STORED_IMAGES,
        REMOVE_ALBUM,
        IMAGE_ERROR;

        private Target() {
        }
    }
}
