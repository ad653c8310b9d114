package com.rentenor.modsforminecraft.callback;

/**
 * Interface quien se encarga de comunicar los cambios en el cuadro de busqueda.
 */

public interface CustomCallBack {
    /**
     * Metodo void de tipo String para realizar la llamada del cambio en el search
     * @param s texto obtenido por el buscador
     */
    void callBackSearch(String s);
}
