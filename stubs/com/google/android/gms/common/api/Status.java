// Stand-in for Google Play services (not served here): whether a call succeeded.
package com.google.android.gms.common.api;

public final class Status {
    public static final Status SUCCESS = new Status(true);

    private final boolean success;

    private Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
