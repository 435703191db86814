// Stand-in for RxHttp 2.x (the generated RxHttp class): only the members the app calls; requests go through OkHttp, on the io scheduler.
package rxhttp.wrapper.param;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.parse.Parser;
import rxhttp.wrapper.parse.SimpleParser;

public abstract class RxHttp {

    private static boolean debug;
    private static boolean segmentPrint;

    protected final String url;

    protected RxHttp(String url) {
        this.url = RxHttpPlugins.resolveUrl(url);
    }

    public static void init(OkHttpClient okHttpClient) {
        RxHttpPlugins.init(okHttpClient);
    }

    /** debug logs each request and its answer; segmentPrint splits long log lines. */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
        RxHttp.segmentPrint = segmentPrint;
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(url);
    }

    public abstract Request buildRequest();

    /** Key of this request in the response cache: url plus the parameters not excluded. */
    protected String cacheKey() {
        return url;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return asParser(new SimpleParser<T>(type));
    }

    public <T> Observable<T> asParser(Parser<T> parser) {
        return Observable.fromCallable(() -> execute(parser)).subscribeOn(Schedulers.io());
    }

    /** Saves the body to destPath and emits that path. */
    public Observable<String> asDownload(String destPath) {
        return Observable.fromCallable(() -> {
            Request request = buildRequest();
            log("--> " + request.method() + " " + request.url() + " (download to " + destPath + ")");
            try (Response response = RxHttpPlugins.getOkHttpClient().newCall(request).execute()) {
                log("<-- " + response.code() + " " + request.url());
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + request.url());
                File dest = new File(destPath);
                File parent = dest.getParentFile();
                if (parent != null) parent.mkdirs();
                try (InputStream in = response.body().byteStream()) {
                    Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                return destPath;
            }
        }).subscribeOn(Schedulers.io());
    }

    /** Runs the request on the calling thread; with REQUEST_NETWORK_FAILED_READ_CACHE a failed call is answered from the cache. */
    public <T> T execute(Parser<T> parser) throws IOException {
        Request request = buildRequest();
        log("--> " + request.method() + " " + request.url() + " " + this);
        boolean cached = RxHttpPlugins.getCacheMode() == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE;
        Response response;
        try {
            response = RxHttpPlugins.getOkHttpClient().newCall(request).execute();
        } catch (IOException e) {
            String body = cached ? RxHttpPlugins.readCache(cacheKey()) : null;
            if (body == null) throw e;
            log("<-- cache " + request.url() + " (" + e + ")");
            return parser.onParse(new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create(body, null)).build());
        }
        log("<-- " + response.code() + " " + request.url());
        if (cached && response.isSuccessful()) {
            MediaType contentType = response.body().contentType();
            String body = response.body().string();
            log(body);
            RxHttpPlugins.writeCache(cacheKey(), body);
            response = response.newBuilder().body(ResponseBody.create(body, contentType)).build();
        }
        return parser.onParse(response);
    }

    private static void log(String msg) {
        if (!debug) return;
        int step = segmentPrint ? 3000 : Integer.MAX_VALUE;
        for (int i = 0; i < msg.length(); i += step) {
            Log.d("RxHttp", msg.substring(i, (int) Math.min(msg.length(), (long) i + step)));
        }
    }
}
