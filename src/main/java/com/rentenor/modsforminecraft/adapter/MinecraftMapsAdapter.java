/*
 * Turns a map of maps into rows with an icon and an HTML-rendered name, and reports row taps to
 * one listener. The constructor and actualizar copy the map's values into a list, so rows follow
 * that map's iteration order, which is insertion order for a LinkedHashMap. A tapped position
 * reaches the caller through OnItemClickListener, and getItemId turns it back into a map.
 */
package com.rentenor.modsforminecraft.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentenor.modsforminecraft.R;
import com.rentenor.modsforminecraft.jsonOnline.MinecraftMap;
import com.rentenor.modsforminecraft.utils.customComponents.TextViewPlus;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows of the maps lists: the icon and the name of each map. A row's item id is its map's id.
 */
public class MinecraftMapsAdapter extends RecyclerView.Adapter<MinecraftMapsAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    Context context;
    List<MinecraftMap> maps;
    OnItemClickListener onItemClickListener;

    /**
     * The keys are dropped; only the values become rows, in the map's iteration order.
     */
    public MinecraftMapsAdapter(Context context, Map<Integer, MinecraftMap> maps) {
        this.context = context;
        this.maps = new ArrayList<>(maps.values());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the rows with these maps.
     */
    public void actualizar(Map<Integer, MinecraftMap> newMaps) {
        maps = new ArrayList<>(newMaps.values());
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return maps.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return maps.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_map, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MinecraftMap map = maps.get(position);
        // fromHtml renders any markup or entities in the name as styled text instead of showing
        // them raw.
        holder.tvName.setText(Html.fromHtml(map.getName()));
        // Picasso shows the placeholder until the icon arrives, and it replaces an older load into
        // the same ImageView when the holder is reused for another row.
        Picasso.with(context).load(map.getIcon()).placeholder(R.drawable.placeholder_image).into(holder.image);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextViewPlus tvName;

        ViewHolder(final View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            tvName = (TextViewPlus) itemView.findViewById(R.id.tv_map_name);
            // The click listener is set once per holder, not on each bind. getAdapterPosition is
            // read at tap time, so a reused holder reports the row it shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps do nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
        }
    }
}
