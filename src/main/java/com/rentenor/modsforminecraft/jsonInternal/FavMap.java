package com.rentenor.modsforminecraft.jsonInternal;

import com.rentenor.modsforminecraft.jsonOnline.MinecraftMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One saved favourite: the map's fields under the favourite's own id.
 */
public class FavMap extends MinecraftMap {

    public FavMap(JSONObject json) throws JSONException {
        super(json);
    }

    public int getID() {
        return getId();
    }
}
