/*
 * Stores favourites as one JSON array in an internal-storage file, reading the whole file and
 * rewriting it on every change. The two-argument constructor is enough for loadAddonsJSON. The
 * full constructor also builds favJSON, which saveAddonCreatedJSON appends and which
 * loadAddonUrlJSON and deleteAddonURLJSON compare with the saved entries. readAll and writeAll are
 * the only code that touches the file.
 */
package com.rentenor.modsforminecraft.jsonInternal;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the favourites as a JSON array in a file of the app's internal storage. Built with a
 * map's fields, it stands for that map: a favourite is the same map when it has the same zip and
 * js, since its id is new at each visit.
 */
public class FavManager {

    private static final String FILE_NAME = "favourites.json";
    private static final String TAG = FavManager.class.getSimpleName();

    Activity activity;
    Context context;
    JSONObject favJSON;

    public FavManager(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public FavManager(Activity activity, Context context, int id, String icon, String name, String version, String js, String zip, String tag, String premium, String description, String maps) {
        this(activity, context);
        try {
            favJSON = new JSONObject().put("id", id).put("icon", icon).put("name", name).put("version", version)
                    .put("js", js).put("zip", zip).put("tag", tag).put("premium", premium)
                    .put("description", description).put("maps", maps);
        } catch (JSONException e) {
            Log.e(TAG, "Favourite not built", e);
        }
    }

    public void saveAddonCreatedJSON() {
        // Reads the whole array, appends this favourite and rewrites the file. Nothing here checks
        // for an existing copy; loadAddonUrlJSON can answer that first.
        writeAll(readAll().put(favJSON));
    }

    /**
     * @return whether a saved favourite has this map's zip and js
     */
    public boolean loadAddonUrlJSON() {
        JSONArray all = readAll();
        for (int i = 0; i < all.length(); i++) {
            if (isSameMap(all.optJSONObject(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rewrites the file without every entry whose zip and js match this map, so all copies are
     * removed at once. With no match, the same array is written back.
     */
    public void deleteAddonURLJSON() {
        JSONArray all = readAll();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (!isSameMap(all.optJSONObject(i))) {
                kept.put(all.optJSONObject(i));
            }
        }
        writeAll(kept);
    }

    /**
     * @return the saved favourites with that id, by id
     */
    public Map<Integer, FavMap> loadAddonIDJSON(int id) {
        Map<Integer, FavMap> found = new LinkedHashMap<>();
        for (FavMap fav : loadAddonsJSON().values()) {
            // loadAddonsJSON is keyed by id, so at most one favourite can match here.
            if (fav.getID() == id) {
                found.put(id, fav);
            }
        }
        return found;
    }

    /**
     * @return every saved favourite, by id, in the order they were added
     */
    public Map<Integer, FavMap> loadAddonsJSON() {
        // If two entries share an id, the later entry's data wins but keeps the earlier entry's
        // position.
        Map<Integer, FavMap> favs = new LinkedHashMap<>();
        JSONArray all = readAll();
        for (int i = 0; i < all.length(); i++) {
            try {
                FavMap fav = new FavMap(all.getJSONObject(i));
                favs.put(fav.getID(), fav);
            } catch (JSONException e) {
                Log.e(TAG, "Favourite not read", e);
            }
        }
        return favs;
    }

    private boolean isSameMap(JSONObject saved) {
        // optString gives "" for a missing key, so two entries that both lack zip and js count as
        // the same map.
        return saved.optString("zip").equals(favJSON.optString("zip"))
                && saved.optString("js").equals(favJSON.optString("js"));
    }

    private JSONArray readAll() {
        File file = new File(context.getFilesDir(), FILE_NAME);
        // A missing file means no favourites yet, not an error.
        if (!file.exists()) {
            return new JSONArray();
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                // The whole file goes into one buffer of its length. A read may return fewer bytes
                // than asked, so the loop keeps reading at the current offset.
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    read += in.read(bytes, read, bytes.length - read);
                }
                return new JSONArray(new String(bytes, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any read or parse failure is logged and treated as an empty list, so the next write
            // replaces the unreadable file.
            Log.e(TAG, "Favourites not read", e);
            return new JSONArray();
        }
    }

    private void writeAll(JSONArray all) {
        try {
            // Without append mode the file is truncated, so afterwards it holds exactly the array
            // passed in.
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME));
            try {
                out.write(all.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Favourites not saved", e);
        }
    }
}
