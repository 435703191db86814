// Stand-in for RxHttp 2.x CookieStore: only the members the app calls; an OkHttp CookieJar kept in memory and in one file per host under the given folder.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {

    private final File directory;
    private final Map<String, List<Cookie>> byHost = new HashMap<>();

    public CookieStore(File directory) {
        this.directory = directory;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> stored = load(url);
        for (Cookie cookie : cookies) {
            Iterator<Cookie> it = stored.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) it.remove();
            }
            stored.add(cookie);
        }
        StringBuilder text = new StringBuilder();
        for (Cookie cookie : stored) {
            if (cookie.persistent()) text.append(cookie).append('\n');
        }
        try {
            directory.mkdirs();
            Files.write(new File(directory, url.host()).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // The cookies stay in memory for this run.
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : load(url)) {
            if (cookie.expiresAt() > now && cookie.matches(url)) result.add(cookie);
        }
        return result;
    }

    private List<Cookie> load(HttpUrl url) {
        List<Cookie> stored = byHost.get(url.host());
        if (stored != null) return stored;
        stored = new ArrayList<>();
        File file = new File(directory, url.host());
        if (file.isFile()) {
            try {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    Cookie cookie = Cookie.parse(url, line);
                    if (cookie != null) stored.add(cookie);
                }
            } catch (IOException ignored) {
                // An unreadable file starts the host with no cookies.
            }
        }
        byHost.put(url.host(), stored);
        return stored;
    }
}
