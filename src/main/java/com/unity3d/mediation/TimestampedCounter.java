/*
 * Keeps a per-key count together with the wall-clock time of its latest increment, in a
 * thread-safe map.
 */
package com.unity3d.mediation;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;

public final class TimestampedCounter {

    // Set only by the name constructor; toString then wraps the name in angle brackets
    public final boolean hasName;

    public final ConcurrentHashMap<String, Pair<Integer, Long>> store;

    public final String name;

    public TimestampedCounter() {
        this.hasName = false;
        this.store = new ConcurrentHashMap<>();
        this.name = null;
    }

    public TimestampedCounter(String name) {
        this.hasName = true;
        this.store = new ConcurrentHashMap<>();
        this.name = name;
    }

    @Override
    public String toString() {
        if (hasName) {
            return "<" + name + ">";
        }
        return super.toString();
    }

    public synchronized void remove(String key) {
        store.remove(key);
    }

    /**
     * Synchronized so the read and replace of a pair cannot interleave with another increment or
     * remove. For example, incrementing a new key twice leaves (2, time of the second call).
     */
    public synchronized void increment(String key) {
        Pair<Integer, Long> pair = store.get(key);
        if (pair == null) {
            store.put(key, new Pair<>(1, System.currentTimeMillis()));
            return;
        }
        store.put(key, new Pair<>(pair.getFirst() + 1, System.currentTimeMillis()));
    }
}
