/*
 * Serves OkHttp's cookies from an in-memory SetCookieCache and mirrors the persistent ones into
 * SharedPrefsCookiePersistor, which refills the cache when the jar is constructed. Responses add
 * every cookie to the cache but write only persistent ones to storage; each request first purges
 * expired cookies from both, then gets the cached cookies that match its URL.
 */
package com.pritenix.standard.okhttplib.cookie;

import com.pritenix.standard.okhttplib.cookie.cache.SetCookieCache;
import com.pritenix.standard.okhttplib.cookie.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie 管理：内存中的 SetCookieCache 加上保存持久 Cookie 的 SharedPrefsCookiePersistor，
 * 应用重启后持久 Cookie 仍在
 */
public class PersistentCookieJar implements CookieJar {
    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        cache.addAll(persistor.loadAll());
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<Cookie>();
        for (Cookie cookie : cookies) {
            // Session cookies stay in memory only and are gone when the process ends.
            if (cookie.persistent()) persistent.add(cookie);
        }
        persistor.saveAll(persistent);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // The list of expired cookies that the cache returns is the one deleted from storage,
        // which keeps memory and storage in step.
        persistor.removeAll(cache.removeExpired(System.currentTimeMillis()));
        List<Cookie> matching = new ArrayList<Cookie>();
        for (Cookie cookie : cache.getAll()) {
            if (cookie.matches(url)) matching.add(cookie);
        }
        return matching;
    }
}
