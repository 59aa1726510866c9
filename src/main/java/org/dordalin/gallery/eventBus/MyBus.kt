package org.dordalin.gallery.eventBus

import com.hwangjr.rxbus.Bus
import com.hwangjr.rxbus.thread.ThreadEnforcer

/**
 * ThreadEnforcer.ANY lets events be posted and handled from any thread, not only the main one.
 */
class MyBus private constructor(): Bus(ThreadEnforcer.ANY) {

    /**
     * The holder object keeps one bus for the whole process, reachable only through instance.
     */
    private object BusHolder { val bus = MyBus() }

    companion object {
        private val lazyInstance: Lazy<MyBus> = lazy { BusHolder.bus }
        val instance: MyBus by lazyInstance
    }
}
