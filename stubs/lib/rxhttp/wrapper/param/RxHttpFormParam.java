// Stand-in for RxHttp 2.x RxHttpFormParam: only the members the app calls; a UTF-8 form POST.
package rxhttp.wrapper.param;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import rxhttp.RxHttpPlugins;

public class RxHttpFormParam extends RxHttp {

    private final List<String[]> params = new ArrayList<>();
    private final Headers.Builder headers = new Headers.Builder();

    RxHttpFormParam(String url) {
        super(url);
    }

    public RxHttpFormParam add(String key, Object value) {
        params.add(new String[]{key, value == null ? "" : String.valueOf(value)});
        return this;
    }

    public RxHttpFormParam addHeader(String key, String value) {
        headers.add(key, value);
        return this;
    }

    @Override
    public Request buildRequest() {
        FormBody.Builder body = new FormBody.Builder();
        for (String[] p : params) body.add(p[0], p[1]);
        return new Request.Builder().url(url).headers(headers.build()).post(body.build()).build();
    }

    @Override
    protected String cacheKey() {
        StringBuilder key = new StringBuilder(url);
        for (String[] p : params) {
            if (!RxHttpPlugins.isExcludedCacheKey(p[0])) key.append('&').append(p[0]).append('=').append(p[1]);
        }
        return key.toString();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        for (String[] p : params) s.append(s.length() == 0 ? "" : "&").append(p[0]).append('=').append(p[1]);
        return s.toString();
    }
}
