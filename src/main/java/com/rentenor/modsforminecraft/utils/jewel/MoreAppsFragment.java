/*
 * Lists app names from one string array and opens the store page of the package at the same index
 * in a second array. The back button pops the fragment back stack, as system Back would.
 */
package com.rentenor.modsforminecraft.utils.jewel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentenor.modsforminecraft.R;

/**
 * Lists other apps (names and packages from the resource arrays); a tap opens its store page.
 */
public class MoreAppsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more_apps, container, false);
        // The two arrays must match in order and length, because row N opens packages[N].
        final String[] packages = getResources().getStringArray(R.array.more_apps_packages);
        ListView lvApps = (ListView) rootView.findViewById(R.id.lv_more_apps);
        lvApps.setAdapter(new ArrayAdapter<>(getContext(), R.layout.row_tags_main, getResources().getStringArray(R.array.more_apps_names)));
        lvApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's list position is used directly as the index into packages.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packages[position])));
            }
        });
        rootView.findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        return rootView;
    }
}
