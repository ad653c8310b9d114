/*
 * Lists the saved favourites, filters them through the search field shared with the other tab, and
 * opens a detail screen for the tapped one. onCreateView builds the view and its listeners only
 * once. loadFavs reads the file into allFavs, rebuilds the tag menu, then calls filterSearch with
 * the current text, and filterSearch feeds the adapter. The back-stack listener is added in
 * onCreateView and removed in onDestroy, so every push or pop in between calls loadFavs again.
 */
package com.rentenor.modsforminecraft.fragment.pagesFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentenor.modsforminecraft.R;
import com.rentenor.modsforminecraft.adapter.CategoriasAdapter;
import com.rentenor.modsforminecraft.adapter.MinecraftMapsAdapter;
import com.rentenor.modsforminecraft.fragment.DetailFavFragment;
import com.rentenor.modsforminecraft.fragment.MainFragment;
import com.rentenor.modsforminecraft.jsonInternal.FavManager;
import com.rentenor.modsforminecraft.jsonOnline.MinecraftMap;
import com.rentenor.modsforminecraft.utils.androidCompControl.HideSoftKeyboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The favourites tab: every saved favourite, filtered by the search text while this tab is
 * selected. The list is read again whenever the back stack changes, so a favourite added or
 * removed in a detail screen shows when the user comes back.
 */
public class PageFragment01 extends Fragment implements FragmentManager.OnBackStackChangedListener {

    /**
     * Static, so these views can be reached without an instance; each new PageFragment01 view
     * overwrites them.
     */
    public static LinearLayout llTags;
    public static ListView lvMenuCategorias;

    View rootView;
    RecyclerView rvFav;
    HideSoftKeyboard hideSoftKeyboard;
    Map<Integer, MinecraftMap> allFavs;
    MinecraftMapsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The pager may ask for this view again after destroying it. The kept rootView is then
        // returned, so the watcher and the listeners are not added a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_page01, container, false);
            rvFav = (RecyclerView) rootView.findViewById(R.id.rv_fragment01);
            lvMenuCategorias = (ListView) rootView.findViewById(R.id.lv_menu_tags);
            llTags = (LinearLayout) rootView.findViewById(R.id.ll_tags);
            hideSoftKeyboard = new HideSoftKeyboard(getActivity(), rootView);
            rvFav.setLayoutManager(new LinearLayoutManager(getContext()));
            // Starts empty; the loadFavs call at the end of this setup fills it.
            adapter = new MinecraftMapsAdapter(getContext(), new LinkedHashMap<Integer, MinecraftMap>());
            rvFav.setAdapter(adapter);
            adapter.setOnItemClickListener(new MinecraftMapsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // The search field may still hold the keyboard, so it is hidden before the
                    // screen changes.
                    hideSoftKeyboard.hideKey();
                    DetailFavFragment detailFavFragment = new DetailFavFragment();
                    Bundle arg = new Bundle();
                    // The row's item id is the favourite's id, narrowed back to int for the detail
                    // screen's argument.
                    arg.putInt(DetailFavFragment.ID_MAP, (int) adapter.getItemId(position));
                    detailFavFragment.setArguments(arg);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // Replaces the whole activity content and goes on the back stack. Back pops
                    // it, and that pop fires onBackStackChanged, which reloads the list.
                    transaction.replace(android.R.id.content, detailFavFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
            // etSerach is static on MainFragment and may not exist yet. In that case no watcher is
            // added, and loadFavs filters with an empty string.
            if (MainFragment.etSerach != null) {
                MainFragment.etSerach.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Both tabs share one search field; this watcher filters only while tab 0
                        // is selected.
                        if (MainFragment.tabLayout.getSelectedTabPosition() == 0) {
                            filterSearch(s.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
            getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
            loadFavs();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onBackStackChanged() {
        loadFavs();
    }

    private void loadFavs() {
        allFavs = new LinkedHashMap<Integer, MinecraftMap>(new FavManager(getActivity(), getContext()).loadAddonsJSON());
        List<String> tags = new ArrayList<>();
        for (MinecraftMap fav : allFavs.values()) {
            // Only the first letter is upper-cased, so "survival" and "Survival" both become
            // "Survival" and are listed once. The contains check is case-sensitive, so "SURVIVAL"
            // stays a separate entry.
            String tag = fav.getTag().substring(0, 1).toUpperCase() + fav.getTag().substring(1);
            if (!tags.contains(tag)) {
                tags.add(tag);
            }
        }
        // The tag list is rebuilt from the current favourites on every reload.
        lvMenuCategorias.setAdapter(new CategoriasAdapter(getContext(), R.layout.row_tags_main, tags));
        // Reapplies the text already typed, so a reload keeps the list filtered.
        filterSearch(MainFragment.etSerach == null ? "" : MainFragment.etSerach.getText().toString());
    }

    /**
     * Keeps the favourites whose tag, name or description contains the text, ignoring case, as
     * PageFragment02 does for the maps.
     */
    private void filterSearch(String sSearch) {
        Map<Integer, MinecraftMap> found = new LinkedHashMap<>();
        // The search text is lowercased once here, and each field is lowercased before its test.
        // Every string contains "", so an empty search keeps all favourites. Example: "Sky"
        // becomes "sky", and a favourite named "SkyBlock" matches because "skyblock" contains it.
        sSearch = sSearch.toLowerCase();
        for (Map.Entry<Integer, MinecraftMap> entry : allFavs.entrySet()) {
            MinecraftMap fav = entry.getValue();
            if (fav.getTag().toLowerCase().contains(sSearch) || fav.getName().toLowerCase().contains(sSearch)
                    || fav.getDescription().toLowerCase().contains(sSearch)) {
                found.put(entry.getKey(), fav);
            }
        }
        // The LinkedHashMap keeps the matches in file order for the rows.
        adapter.actualizar(found);
    }
}
