/*
 * Stand-in for xUtils 2's HttpCache, written for this project from its callers
 * (RequestClient): answers to GET requests kept in memory by url for a time, up to a
 * total size in characters.
 */
package com.lidroid.xutils.http;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpCache {

    private static long defaultExpiryTime = 60 * 1000;

    private final LinkedHashMap<String, Entry> map = new LinkedHashMap<String, Entry>(16, 0.75f, true);
    private int cacheSize = 100 * 1024;
    private int size;

    private static class Entry {
        String result;
        long expiry;
    }

    public static void setDefaultExpiryTime(long time) {
        defaultExpiryTime = time;
    }

    public synchronized void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
        trim();
    }

    /**
     * Only this two-argument put exists here; xUtils also offers one that takes the entry's own
     * expiry time instead of the default.
     */
    public synchronized void put(String url, String result) {
        if (url == null || result == null) {
            return;
        }
        Entry entry = new Entry();
        entry.result = result;
        entry.expiry = System.currentTimeMillis() + defaultExpiryTime;
        Entry old = map.put(url, entry);
        if (old != null) {
            size -= old.result.length();
        }
        size += result.length();
        trim();
    }

    public synchronized String get(String url) {
        Entry entry = url == null ? null : map.get(url);
        if (entry == null) {
            return null;
        }
        if (entry.expiry < System.currentTimeMillis()) {
            map.remove(url);
            size -= entry.result.length();
            return null;
        }
        return entry.result;
    }

    public synchronized void clear() {
        map.clear();
        size = 0;
    }

    private void trim() {
        Iterator<Map.Entry<String, Entry>> it = map.entrySet().iterator();
        while (size > cacheSize && it.hasNext()) {
            size -= it.next().getValue().result.length();
            it.remove();
        }
    }
}
