package com.rentenor.modsforminecraft.jsonOnline;

import java.util.Map;

/**
 * The maps of the online list, by id.
 */
public interface MapsRepository {

    /**
     * Answers requestMaps on the main thread.
     */
    interface Callback {
        void onMapsLoadSuccess(Map<Integer, MinecraftMap> pMaps);

        void onMapsLoadError(String pMessage);
    }

    boolean hasMaps();

    Map<Integer, MinecraftMap> getMaps();

    void requestMaps(Callback callback);

    MinecraftMap getMapById(int id);
}
