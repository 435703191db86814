// Stand-in for RxHttp 2.x SimpleParser: only the members the app calls; reads the JSON body with Gson into the type argument.
package rxhttp.wrapper.parse;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class SimpleParser<T> implements Parser<T> {

    private static final Gson GSON = new Gson();

    private final Type type;

    /** For subclasses such as {@code object : SimpleParser<BaseModel<Any>>() {}}: the type comes from the superclass. */
    protected SimpleParser() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public SimpleParser(Type type) {
        this.type = type;
    }

    @Override
    public T onParse(Response response) throws IOException {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.request().url());
            }
            T value = GSON.fromJson(body.string(), type);
            if (value == null) throw new IOException("empty response from " + response.request().url());
            return value;
        }
    }
}
