// Stand-in for RxBus (not served here): which threads may use a bus; ANY allows all.
package com.hwangjr.rxbus.thread;

public final class ThreadEnforcer {
    public static final ThreadEnforcer ANY = new ThreadEnforcer();

    private ThreadEnforcer() {
    }
}
