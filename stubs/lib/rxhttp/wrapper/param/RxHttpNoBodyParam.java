// Stand-in for RxHttp 2.x RxHttpNoBodyParam: only what the app calls; a plain GET.
package rxhttp.wrapper.param;

import okhttp3.Request;

public class RxHttpNoBodyParam extends RxHttp {

    RxHttpNoBodyParam(String url) {
        super(url);
    }

    @Override
    public Request buildRequest() {
        return new Request.Builder().url(url).get().build();
    }

    @Override
    public String toString() {
        return "";
    }
}
