/*
 * Sets up the app-wide RxHttp client once from the Application. init builds an OkHttp client with
 * persistent cookies, 10-second timeouts, and header and logging interceptors. It then sets the
 * default domain from resources, turns on debug logging and configures a disk cache.
 */
package com.renvivan.code.scanner.util;

import android.app.Application;

import com.renvivan.code.scanner.base2.HeaderInterceptor;
import com.renvivan.code.scanner.base2.LogInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

import com.renvivan.code.scanner.R;

public class RxHttpInitializer {

    static {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
    }
    public static void init(Application application) {
        File cookieDir = new File(application.getExternalCacheDir(), "RxHttpCookie");

        // Interceptors run in the order added, so the logger sees requests after HeaderInterceptor
        // has added its headers.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(cookieDir))
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout( 10L, TimeUnit.SECONDS)
                .writeTimeout( 10L, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new LogInterceptor())
                .build();
        RxHttp.init(okHttpClient);
        // Requests that give only a path are resolved against the base_url string resource.
        RxHttpPlugins.setDefaultDomain(application.getString(R.string.base_url));

        RxHttp.setDebug(true, true);

        File cacheDir = new File(application.getExternalCacheDir(), "RxHttpCache");
        // Cache limit of 100000 bytes; requests go to the network, and the cached response is read
        // only when the network request fails.
        RxHttpPlugins.setCache(cacheDir, 100000L, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);

        // Leaving "time" out of the cache key lets requests that differ only in that value share
        // one cache entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }


}
