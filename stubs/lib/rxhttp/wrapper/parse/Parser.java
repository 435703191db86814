// Stand-in for RxHttp 2.x Parser: turns an OkHttp response into the requested value.
package rxhttp.wrapper.parse;

import java.io.IOException;

import okhttp3.Response;

public interface Parser<T> {
    T onParse(Response response) throws IOException;
}
