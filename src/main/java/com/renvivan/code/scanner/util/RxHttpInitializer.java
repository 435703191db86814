package com.renvivan.code.scanner.util;

import android.app.Application;

import com.renvivan.code.scanner.base2.HeaderInterceptor;
import com.renvivan.code.scanner.base2.LogInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.i0;
import rxhttp.wrapper.cahce.CacheMode;

public class RxHttpInitializer {

    static {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
    }
    public static void init(Application application) {
        File cookieDir = new File(application.getExternalCacheDir(), "RxHttpCookie");

        // Each timeout applies to its own phase, so one call can take longer than 10 s in total.
        // Interceptors run in the order added, so LogInterceptor sees the request after
        // HeaderInterceptor has run.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new rxhttp.j0.d.a_2(cookieDir))
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout( 10L, TimeUnit.SECONDS)
                .writeTimeout( 10L, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new LogInterceptor())
                .build();
        rxhttp.wrapper.param.o.s(okHttpClient);

        rxhttp.wrapper.param.o.v(true, true);

        File cacheDir = new File(application.getExternalCacheDir(), "RxHttpCache");
        i0.h(cacheDir, 100000L, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);

        i0.j("time");
    }


}
