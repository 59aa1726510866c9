// Stand-in for RxBus (not served here): delivers each posted event to the registered objects'
// @Subscribe methods whose parameter takes it, on the main thread as RxBus does by default.
package com.hwangjr.rxbus;

import android.os.Handler;
import android.os.Looper;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.ThreadEnforcer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The enforcer argument is ignored, so no thread is checked, and methods match by parameter type
 * alone, without RxBus's event tags.
 */
public class Bus {
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public Bus(ThreadEnforcer enforcer) {
    }

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> deliver(event));
        }
    }

    private void deliver(Object event) {
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event) && subscribers.contains(subscriber)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
