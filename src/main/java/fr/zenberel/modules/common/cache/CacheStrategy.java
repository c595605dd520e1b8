package fr.zenberel.modules.common.cache;

/**
 * How {@link ApiCache} answers a request.
 */
public enum CacheStrategy {
    /**
     * The cached data while it is valid, else the data fetched in the background.
     */
    ASYNC_IF_NEEDED
}
