package com.rentenor.modsforminecraft.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The tag menu's rows: the layout given is a TextView that shows the tag.
 */
public class CategoriasAdapter extends ArrayAdapter<String> {

    public CategoriasAdapter(Context context, int layout, List<String> tags) {
        super(context, layout, tags);
    }
}
