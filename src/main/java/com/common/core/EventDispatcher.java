/*
 * A process-wide static registry that broadcasts integer-tagged events, with any arguments, to
 * every registered listener. Listeners are held as weak keys, so a listener that nothing else
 * references can disappear without removeListener being called.
 */
package com.common.core;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class EventDispatcher {
    public interface EventListener {
        void onEvent2(int eventTag, Object... values);
    }

    private EventDispatcher() {

    }

    private static WeakHashMap<EventListener, Void> listeners = new WeakHashMap<EventDispatcher.EventListener, Void>();

    public static void addListener(EventListener listener) {
        listeners.put(listener, null);
    }

    public static void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public static void notifyListeners(int eventTag, Object... args) {
        // The snapshot lets listeners add or remove themselves during dispatch.
        List<EventListener> currentListeners = new ArrayList<EventListener>(listeners.keySet());
        for (EventListener listener : currentListeners) {
            listener.onEvent2(eventTag, args);
        }
    }

}
