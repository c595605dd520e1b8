package fr.zenberel.modules.common.cache;

import android.os.Handler;
import android.os.Looper;

import com.google.common.io.ByteStreams;

import fr.zenberel.modules.common.BuildConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;
import org.json.JSONException;

/**
 * Reads the API's JSON over HTTP and keeps each answer in memory until it expires. Callbacks run
 * on the main thread.
 */
public final class ApiCache {

    /**
     * System property that points the API at another root, such as the stub server on this
     * machine; the default is {@link BuildConfig#ZENBEREL_ROOT_URL}.
     */
    public static final String ROOT_URL_PROPERTY = "zenberel.rootUrl";

    /**
     * An answer is served from memory for 15 minutes after it arrived.
     */
    private static final int VALIDITY_MINUTES = 15;
    /**
     * Worker threads write to the map while the main thread reads it, so it must be concurrent.
     */
    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();
    /**
     * Threads are created as needed, so requests run side by side. Two requests for the same URL
     * both fetch.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public interface Callback<T> {
        void onDataRetrieved(T data, DateTime expirationDate, boolean wasInCache, Exception e);

        void onDataNotRetrieved(Exception e);
    }

    public interface Parser<T> {
        T parse(String json) throws JSONException;
    }

    private static final class Entry {
        final Object data;
        final DateTime expirationDate;

        Entry(Object data, DateTime expirationDate) {
            this.data = data;
            this.expirationDate = expirationDate;
        }
    }

    private ApiCache() {
    }

    /**
     * Answers with the data under the API path: from the cache while valid, else fetched. When the
     * fetch fails, expired data is still given, with the exception.
     */
    @SuppressWarnings("unchecked")
    public static <T> void get(String path, CacheStrategy strategy, Parser<T> parser, Callback<T> callback) {
        // The property is read on every call. The full URL, root included, is the cache key, so
        // each root caches apart.
        String url = System.getProperty(ROOT_URL_PROPERTY, BuildConfig.ZENBEREL_ROOT_URL) + path;
        Entry cached = ENTRIES.get(url);
        if (strategy == CacheStrategy.ASYNC_IF_NEEDED && cached != null && cached.expirationDate.isAfterNow()) {
            // A valid entry answers synchronously, before get returns. A fetch answers later on
            // the main thread.
            callback.onDataRetrieved((T) cached.data, cached.expirationDate, true, null);
            return;
        }
        // Callbacks always go to the main looper, whatever thread called get.
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                T data = parser.parse(read(url));
                // The expiry is counted from when the answer was parsed, not from when it was
                // asked for.
                Entry entry = new Entry(data, DateTime.now().plusMinutes(VALIDITY_MINUTES));
                ENTRIES.put(url, entry);
                main.post(() -> callback.onDataRetrieved(data, entry.expirationDate, false, null));
            } catch (IOException | JSONException | RuntimeException e) {
                // cached was read before the fetch. Expired data comes back with wasInCache true
                // and the exception.
                if (cached != null) {
                    main.post(() -> callback.onDataRetrieved((T) cached.data, cached.expirationDate, true, e));
                } else {
                    main.post(() -> callback.onDataNotRetrieved(e));
                }
            }
        });
    }

    private static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            // Any status but 200, 204 for example, is a failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                // The body is decoded as UTF-8 whatever charset the response declares.
                return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
            }
        } finally {
            // Disconnects after failures as well as after success.
            connection.disconnect();
        }
    }
}
