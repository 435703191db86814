package com.renvivan.code.scanner.base2;

import com.renvivan.code.scanner.util.SignUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stamps every request with the time it is sent and its signature (SignUtils over the time), as
 * headers "time" and "sign".
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        String time = String.valueOf(System.currentTimeMillis());
        Request request = chain.request().newBuilder()
                .header("time", time)
                .header("sign", SignUtils.sign(time))
                .build();
        return chain.proceed(request);
    }
}
