/*
 * Keeps one process-wide listener list. Each event is delivered synchronously, on the caller's
 * thread, to every listener in the order they were added.
 */
package com.pelratra.studio.collage.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's event bus. Values travel in a map: the value under key 8193, a range end under 8194.
 */
public class EventHub {

    public interface Listener {
        void onEvent(int event, HashMap<Integer, Integer> args);
    }

    private static EventHub instance;

    /**
     * Guarded by the instance lock; every read and write of the list happens inside synchronized
     * code.
     */
    private final ArrayList<Listener> listeners = new ArrayList<>();

    public static synchronized EventHub getInstance() {
        if (instance == null) {
            instance = new EventHub();
        }
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        // No duplicate check: a listener added twice hears each event twice, and one
        // removeListener call removes only one entry.
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends an empty map, so listeners may read it without a null check.
     */
    public void dispatch(int event) {
        send(event, new HashMap<Integer, Integer>());
    }

    public void dispatchWithValue(int event, int value) {
        HashMap<Integer, Integer> args = new HashMap<>();
        args.put(8193, value);
        send(event, args);
    }

    /**
     * Event 4098: start under 8193, end under 8194.
     */
    public void dispatchRange(int start, int end) {
        HashMap<Integer, Integer> args = new HashMap<>();
        args.put(8193, start);
        args.put(8194, end);
        send(4098, args);
    }

    /**
     * Delivers to a copy of the list, so a listener may add or remove listeners meanwhile.
     */
    private void send(int event, HashMap<Integer, Integer> args) {
        ArrayList<Listener> copy;
        // Only the copy is taken under the lock. Listeners run outside it, so one may call back
        // into the hub without blocking on it.
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            // All listeners share the one map, so a change one listener makes is seen by those
            // after it.
            listener.onEvent(event, args);
        }
    }
}
