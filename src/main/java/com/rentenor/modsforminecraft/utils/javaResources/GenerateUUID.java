package com.rentenor.modsforminecraft.utils.javaResources;

import java.util.UUID;

/**
 * Makes the int ids of saved favourites.
 */
public class GenerateUUID {

    /**
     * @return a new positive int, taken from a random UUID
     */
    public int generateUniqueINTID() {
        return (int) (UUID.randomUUID().getMostSignificantBits() & Integer.MAX_VALUE);
    }
}
