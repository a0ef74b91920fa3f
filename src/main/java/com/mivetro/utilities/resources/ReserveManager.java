/*
 * Counts reservations for each file name, all under one lock. A name counts as reserved while its
 * count is at least one, and releasing the last reservation drops the key.
 */
package com.mivetro.utilities.resources;

import java.util.HashMap;

/**
 * Counts who uses each downloaded file, so that a file in use is not removed.
 */
public class ReserveManager {
    private static ReserveManager instance;
    private HashMap<String, Integer> reserved = new HashMap<String, Integer>();

    public static synchronized ReserveManager getInstance() {
        if (instance == null) {
            instance = new ReserveManager();
        }
        return instance;
    }

    public synchronized void reserve(String fileName) {
        Integer count = reserved.get(fileName);
        reserved.put(fileName, count == null ? 1 : count + 1);
    }

    public synchronized void unReserve(String fileName) {
        Integer count = reserved.get(fileName);
        // Releasing a name that was never reserved does nothing. Example: reserve twice, then
        // release twice: 2, 1, then the key is removed.
        if (count == null || count <= 1) {
            reserved.remove(fileName);
        } else {
            reserved.put(fileName, count - 1);
        }
    }

    public synchronized boolean isReserved(String fileName) {
        return reserved.containsKey(fileName);
    }
}
