/*
 * Holds one map entry parsed from a JSON object; the online list and the saved favourites use this
 * same form. The constructor throws JSONException when id, name or tag is missing or of the wrong
 * type. Every other field falls back to "" when missing, except premium. The getters return the
 * stored values as they are.
 */
package com.rentenor.modsforminecraft.jsonOnline;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One map of the online list, read from its JSON object. The favourites are saved in the same
 * form (see FavManager).
 */
public class MinecraftMap {

    private int id;
    private String name;
    private String description;
    private String icon;
    private String version;
    private String js;
    private String zip;
    private String tag;
    private String premium;
    private String maps;

    public MinecraftMap(JSONObject json) throws JSONException {
        id = json.getInt("id");
        name = json.getString("name");
        description = json.optString("description");
        icon = json.optString("icon");
        version = json.optString("version");
        js = json.optString("js");
        zip = json.optString("zip");
        tag = json.getString("tag");
        // Only premium falls back to null, so a missing premium stays distinguishable from an
        // empty one.
        premium = json.optString("premium", null);
        maps = json.optString("maps");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getVersion() {
        return version;
    }

    public String getJs() {
        return js;
    }

    public String getZip() {
        return zip;
    }

    public String getTag() {
        return tag;
    }

    public String getPremium() {
        return premium;
    }

    public String getMaps() {
        return maps;
    }
}
