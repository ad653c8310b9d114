/*
 * Keeps one process-wide copy of the online map list. The list is downloaded and parsed on a
 * worker thread and handed back on the main thread. getInstance creates the single instance on
 * first use. maps stays null until the first successful requestMaps, so hasMaps, getMaps and
 * getMapById report nothing before then. maps is assigned only inside a post to the main looper,
 * so main-thread readers never see a half-built list.
 */
package com.rentenor.modsforminecraft.jsonOnline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the list of maps from downloads.example and keeps it. There is one instance, so the
 * detail screen finds by id the maps that the list loaded.
 */
public class MapsRepositoryImpl implements MapsRepository {

    private static final String URL_MAPS = "https://downloads.example/MapsMC/android/json/maps.json";
    private static MapsRepositoryImpl instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Map<Integer, MinecraftMap> maps;

    private MapsRepositoryImpl() {
    }

    public static synchronized MapsRepositoryImpl getInstance(Context context) {
        // The method is synchronized, so two threads calling it at the same time still get the
        // same instance.
        if (instance == null) {
            instance = new MapsRepositoryImpl();
        }
        return instance;
    }

    @Override
    public boolean hasMaps() {
        return maps != null;
    }

    @Override
    public Map<Integer, MinecraftMap> getMaps() {
        return maps;
    }

    @Override
    public MinecraftMap getMapById(int id) {
        // Returns null both before the first load and for an id the list doesn't contain.
        return maps == null ? null : maps.get(id);
    }

    /**
     * Downloads and parses the list off the main thread. The answer comes on the main thread:
     * onMapsLoadSuccess with the kept maps, or onMapsLoadError when the download or the JSON
     * fails.
     */
    @Override
    public void requestMaps(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Download and parsing both run on this worker thread, and an exception from
                    // either reaches the catch.
                    final Map<Integer, MinecraftMap> loaded = parseMaps(download(URL_MAPS));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // maps is set on the main thread just before the callback runs. A
                            // failed request leaves the previous list in place.
                            maps = loaded;
                            callback.onMapsLoadSuccess(loaded);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into the text "null" instead of
                            // passing null.
                            callback.onMapsLoadError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private static String download(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies until the end of the stream, whatever the size of the body.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static Map<Integer, MinecraftMap> parseMaps(String json) throws Exception {
        JSONArray array = new JSONArray(json);
        Map<Integer, MinecraftMap> parsed = new LinkedHashMap<>();
        for (int i = 0; i < array.length(); i++) {
            MinecraftMap map = new MinecraftMap(array.getJSONObject(i));
            // Keyed by id, so a repeated id keeps the later object at the earlier one's position.
            parsed.put(map.getId(), map);
        }
        return parsed;
    }
}
