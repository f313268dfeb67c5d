/*
 * Holds cookies in memory keyed by scheme, domain, path, name and host-only flag, so a newer
 * cookie with the same key replaces the older one; every method synchronizes on the instance.
 */
package com.pritenix.standard.okhttplib.cookie.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * 内存中的 Cookie：名称、域名、路径相同的 Cookie 只留最新的一个
 */
public class SetCookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path()
                + "|" + cookie.name() + (cookie.hostOnly() ? "|hostOnly" : "");
    }

    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            // Replacing an existing key keeps that key's original position in the LinkedHashMap.
            cookies.put(key(cookie), cookie);
        }
    }

    /**
     * 去掉已过期的 Cookie 并返回它们
     */
    public synchronized List<Cookie> removeExpired(long now) {
        List<Cookie> expired = new ArrayList<Cookie>();
        Iterator<Cookie> it = cookies.values().iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            // Only a strictly earlier expiry is removed; a cookie that expires exactly at now is
            // kept.
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                it.remove();
            }
        }
        return expired;
    }

    public synchronized List<Cookie> getAll() {
        // Returns a copy, so callers can iterate without holding the lock.
        return new ArrayList<Cookie>(cookies.values());
    }
}
