// Stand-in for RxHttp 2.x CacheMode: only the modes the app uses (network only, and network first with the cache as fallback).
package rxhttp.wrapper.cahce;

public enum CacheMode {
    ONLY_NETWORK,
    REQUEST_NETWORK_FAILED_READ_CACHE
}
