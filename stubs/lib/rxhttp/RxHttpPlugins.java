// Stand-in for RxHttp 2.x RxHttpPlugins: only the members the app calls; holds the OkHttpClient, the default domain and a small response cache.
package rxhttp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okio.ByteString;
import rxhttp.wrapper.cahce.CacheMode;

public final class RxHttpPlugins {

    private static OkHttpClient okClient;
    private static String defaultDomain;
    private static File cacheDir;
    private static long cacheMaxSize;
    private static CacheMode cacheMode = CacheMode.ONLY_NETWORK;
    private static List<String> excludeCacheKeys = Collections.emptyList();

    private RxHttpPlugins() {
    }

    public static void init(OkHttpClient client) {
        okClient = client;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okClient == null) okClient = new OkHttpClient();
        return okClient;
    }

    /** Stands in for the generated @DefaultDomain: relative urls ("api/...") are resolved against it. */
    public static void setDefaultDomain(String domain) {
        defaultDomain = domain;
    }

    public static String resolveUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || defaultDomain == null) return url;
        String domain = defaultDomain.endsWith("/") ? defaultDomain.substring(0, defaultDomain.length() - 1) : defaultDomain;
        return url.startsWith("/") ? domain + url : domain + "/" + url;
    }

    public static void setCache(File directory, long maxSize, CacheMode mode) {
        cacheDir = directory;
        cacheMaxSize = maxSize;
        cacheMode = mode;
    }

    /** Parameters left out of the cache key (e.g. a timestamp). */
    public static void setExcludeCacheKeys(String... keys) {
        excludeCacheKeys = Arrays.asList(keys);
    }

    public static CacheMode getCacheMode() {
        return cacheDir == null ? CacheMode.ONLY_NETWORK : cacheMode;
    }

    public static boolean isExcludedCacheKey(String key) {
        return excludeCacheKeys.contains(key);
    }

    static File cacheFile(String cacheKey) {
        return new File(cacheDir, ByteString.encodeUtf8(cacheKey).md5().hex());
    }

    public static synchronized String readCache(String cacheKey) throws IOException {
        File file = cacheFile(cacheKey);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    public static synchronized void writeCache(String cacheKey, String body) throws IOException {
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) return;
        Files.write(cacheFile(cacheKey).toPath(), body.getBytes(StandardCharsets.UTF_8));
        // Keeps the folder under maxSize by dropping the oldest entries first.
        File[] files = cacheDir.listFiles();
        if (files == null) return;
        // Files are ordered by write time, so reading an entry does not keep it, and the newest
        // file is never deleted even when it alone passes maxSize. RxHttp's disk cache evicts the
        // least recently used entries instead.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File f : files) total += f.length();
        for (int i = 0; i < files.length - 1 && total > cacheMaxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
