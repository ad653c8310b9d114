/*
 * Shows MinecraftMap entries in a RecyclerView, with a tag list, an update-hour label and search
 * filtering. Maps come from the MapsRepository singleton, either at once when it already holds
 * them or later through the Callback methods, and showMaps then builds the tag list and a new
 * MinecraftMapsAdapter. Search text typed into MainFragment.etSerach is copied into strSearch and
 * tvSearch, and the tvSearch watcher either filters the adapter while tab 1 is selected or reloads
 * every map when the text is empty. Every reload runs configureRvMain, configRepository and
 * loadMaps in that order, since loadMaps needs the repository and showMaps needs the layout
 * manager.
 */
package com.rentenor.modsforminecraft.fragment.pagesFragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.transition.TransitionInflater;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.rentenor.modsforminecraft.R;
import com.rentenor.modsforminecraft.adapter.CategoriasAdapter;
import com.rentenor.modsforminecraft.adapter.MinecraftMapsAdapter;
import com.rentenor.modsforminecraft.callback.CustomCallBack;
import com.rentenor.modsforminecraft.fragment.DetailFragment;
import com.rentenor.modsforminecraft.fragment.MainFragment;
import com.rentenor.modsforminecraft.jsonOnline.MapsRepository;
import com.rentenor.modsforminecraft.jsonOnline.MapsRepositoryImpl;
import com.rentenor.modsforminecraft.jsonOnline.MinecraftMap;
import com.rentenor.modsforminecraft.kissrater.KissRateActivity;
import com.rentenor.modsforminecraft.utils.androidCompControl.HideSoftKeyboard;
import com.rentenor.modsforminecraft.utils.customComponents.TextViewPlus;
import com.rentenor.modsforminecraft.utils.notifications.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class PageFragment02 extends Fragment implements MapsRepository.Callback {
    //region Construct

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments bundle in onCreate; they stay null when no arguments were set.
     */
    private String mParam1;
    private String mParam2;

    public PageFragment02() {
    }

    /**
     * Both values go through setArguments so they are restored along with the fragment; onCreate
     * reads them back under the same keys.
     */
    public static PageFragment02 newInstance(String param1, String param2) {
        PageFragment02 fragment = new PageFragment02();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made with the no-argument constructor has no bundle, so both fields are left
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    //endregion

    //region MainViews
    View rootView;
    MainFragment mainFragment;
    HideSoftKeyboard hideSoftKeyboard;
    /**
     * These three are static, so all instances share them and the last fragment whose view is
     * inflated overwrites them.
     */
    public static TextView tvSearch;
    public static LinearLayout llTags;
    public static ListView lvMenuCategorias;
    /**
     * Starts from the isLand resource boolean in onCreateView and is then kept in step by
     * onConfigurationChanged; detectScreenOri turns it into a column count.
     */
    private boolean isLand;
    private boolean isListView = false;
    //endregion

    //region Fields
    private String strSearch;
    /**
     * Distinct tags of the loaded maps with the first letter in upper case, in order of first
     * appearance; rebuilt by each showMaps.
     */
    List<String> tagsDiferentes;
    Toast toast;
    StaggeredGridLayoutManager layoutManager;

    /**
     * Full data set from the latest showMaps; the search and tag filters read from it and hand a
     * subset to the adapter, so the adapter may hold fewer maps than this.
     */
    Map<Integer, MinecraftMap> allMaps;
    MapsRepository repository;
    MinecraftMapsAdapter adapter;
    ArrayAdapter<String> adapterTags;
    CustomCallBack customCallBack;

    //region Views
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.rv_fragment02)
    RecyclerView rvMain;
    @Bind(R.id.tv_hour_update)
    TextViewPlus tvHour;
    //endregion

    //endregion

    //region onCreateView
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept across calls, so binding, listeners and the hour label are set
        // up only once per fragment instance; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragement_page02, container, false);
            // Binding must come before addHour, which writes to the bound tvHour.
            injectView();
            addHour();
            mainFragment = new MainFragment();
            hideSoftKeyboard = new HideSoftKeyboard(getActivity(), rootView);
            toast = new Toast(getContext());
            tvSearch = (TextView) rootView.findViewById(R.id.tv_search_page);
            lvMenuCategorias = (ListView) rootView.findViewById(R.id.lv_menu_tags);
            llTags = (LinearLayout) rootView.findViewById(R.id.ll_tags);
            isLand = getContext().getResources().getBoolean(R.bool.isLand);


            // etSerach is static in MainFragment and may not exist yet; then no search listeners
            // are attached and only a log line is written.
            if (MainFragment.etSerach != null) {
                MainFragment.etSerach.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            // The text goes through tvSearch so that its watcher below does the
                            // filtering; strSearch keeps the same text for filterSearch.
                            strSearch = MainFragment.etSerach.getText().toString();
                            tvSearch.setText(strSearch);
                        } catch (Exception e) {
                            Crashlytics.log(1, "SEARCH ERROR", "PageFragment01");
                            Crashlytics.logException(e);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                MainFragment.etSerach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the Done action hides the keyboard, but returning true consumes
                        // every editor action.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            hideSoftKeyboard.hideKey();
                        }
                        return true;
                    }
                });
                MainFragment.iBtnSearchClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                Crashlytics.log(1, "SEARCH ERROR", "PageFragment01");
            }

            tvSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // This runs before the change, so it reloads when the old text was empty, for
                    // example on the first typed letter.
                    if (tvSearch.getText().toString().length() == 0) {
                        configureRvMain();
                        configRepository();
                        loadMaps();

                    }

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filtering applies only while tab 1 is selected; on other tabs typing changes
                    // nothing here. Example: with tab 1 shown, typing castle filters the list, and
                    // clearing the field reloads all maps.
                    if (MainFragment.tabLayout.getSelectedTabPosition() == 1) {
                        if (tvSearch.getText().toString().length() != 0) {
                            filterSearch(adapter, strSearch);
                        } else {
                            configureRvMain();
                            configRepository();
                            loadMaps();

                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after the change: an empty field means the text was cleared, so the
                    // full list is rebuilt.
                    if (tvSearch.getText().toString().length() == 0) {
                        configureRvMain();
                        configRepository();
                        loadMaps();

                    }
                }
            });

            lvMenuCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MainFragment.tabLayout.getSelectedTabPosition();
                }
            });

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    configureRvMain();
                    configRepository();
                    loadMaps();

                    // The indicator is stopped right after loadMaps returns, even when the maps
                    // are still being requested.
                    swipeRefreshLayout.setRefreshing(false);
                }
            });

        }
        return rootView;
    }
    //endregion

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Runs on each view creation, even when onCreateView returned the cached view, so the maps
        // are loaded again whenever the page's view is created.
        configureRvMain();
        configRepository();
        loadMaps();


    }


    @Override
    public void onResume() {
        super.onResume();
    }

    //region FillInfoAsActionBar&&KeyboardHelper

    private void addHour() {
        // For example at 14:37 the label shows the update text followed by 14:00; %k gives the
        // hour from 0 to 23 padded with a space rather than a zero.
        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        String hour = today.format("%k") + ":00";
        tvHour.setText(getString(R.string.tv_update) + " " + hour);
    }

    private void injectView() {
        ButterKnife.bind(this, rootView);
    }

    //endregion

    //region Otro
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // layoutManager must already exist from configureRvMain. Landscape gives two columns and
        // portrait one; any other orientation value changes nothing.
        final int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager.setSpanCount(2);
            isListView = true;
            isLand = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager.setSpanCount(1);
            isListView = false;
            isLand = false;
        }
    }

    /**
     * Applies the stored orientation to the current layout manager, which configureRvMain always
     * creates with one column; showMaps calls this so that a reload in landscape gets two columns
     * again.
     */
    private void detectScreenOri() {
        if (isLand) {
            layoutManager.setSpanCount(2);
            isListView = true;
        } else if (!isLand) {
            layoutManager.setSpanCount(1);
            isListView = false;
        }
    }

    private void configureRvMain() {
        isListView = true;
        // A new manager on every reload replaces the one that onConfigurationChanged and
        // detectScreenOri adjust.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rvMain.setLayoutManager(layoutManager);
    }

    private void configRepository() {
        repository = MapsRepositoryImpl.getInstance(getContext());

    }
    //endregion

    //region Load/Create Maps Adapter

    private void loadMaps() {
        // Cached maps are shown at once; otherwise this fragment is passed as the callback, and
        // the result comes back through onMapsLoadSuccess or onMapsLoadError.
        if (repository.hasMaps()) {
            showMaps(repository.getMaps());
        } else {
            repository.requestMaps(this);
        }

    }

    @Override
    public void onMapsLoadSuccess(Map<Integer, MinecraftMap> pMaps) {
        // An answer that arrives after this page has left its screen is dropped.
        if (!isAdded()) return;
        showMaps(pMaps);

    }

    @Override
    public void onMapsLoadError(String pMessage) {
        // getString needs an attached fragment, so a late error is dropped just like a late
        // success.
        if (!isAdded()) return;
        toast.addToast(getString(R.string.no_connection));

    }


    private void showMaps(Map<Integer, MinecraftMap> pMaps) {
        // Needs layoutManager from configureRvMain.
        detectScreenOri();

        allMaps = pMaps;
        tagsDiferentes = new ArrayList<>();
        for (MinecraftMap map : pMaps.values()) {
            String mapTag = map.getTag();

            //Primera Letra a Mayuscula
            char primeralet = mapTag.charAt(0); //Get First Letter
            // Only the first occurrence of the first character is replaced, so maps becomes Maps
            // and mods pack becomes Mods pack; each tag must be non-empty, since charAt(0) is
            // read.
            String Primeralet = "" + primeralet;
            Primeralet = Primeralet.toUpperCase();
            mapTag = mapTag.replaceFirst(primeralet + "", Primeralet);
            // Duplicates are checked after capitalising, so maps and Maps give one entry.
            if (!tagsDiferentes.contains(mapTag)) {
                tagsDiferentes.add(mapTag);
            }
        }

        // Reads the tagsDiferentes list filled above.
        loadTags();

        // A new adapter replaces any filtered one, so a reload always shows the full set; the
        // click listener has to be attached to it again, which setOnItemClickListener does below.
        adapter = new MinecraftMapsAdapter(getContext(), pMaps);

        rvMain.setAdapter(adapter);
        // Keeps up to five off-screen item views ready for reuse.
        rvMain.setItemViewCacheSize(5);

        setOnItemClickListener();

    }

    /**
     * Five days in milliseconds: 1000 × 60 × 60 × 24 × 5 = 432,000,000.
     */
    private static final long MILIS_IN_FIVE_DAYS = 1000L * 60 * 60 * 24 * 5;


    private void showKissRate() {

        // Opens KissRateActivity for a result with request code 999.
        startActivityForResult(new Intent(getActivity(), KissRateActivity.class), 999);
    }


    /**
     * The first call stores the current time and returns false. Later calls return true for five
     * days from that stored time; after them the next call stores the time again and returns false.
     */
    public boolean alreadyRatedToday() {
        long lastOpen = getActivity().getSharedPreferences("KissRate", Context.MODE_PRIVATE)
                .getLong("KissRate", 0);

        // A stored 0 is the getLong default and means that no time has been saved yet.
        if (lastOpen == 0 || System.currentTimeMillis() - lastOpen >= MILIS_IN_FIVE_DAYS) {
            getActivity().getSharedPreferences("KissRate", Context.MODE_PRIVATE)
                    .edit().putLong("KissRate", System.currentTimeMillis()).apply();
            return false;
        } else {
            Date lastOpenDate = new Date(lastOpen);

            return new Date().getTime() - lastOpenDate.getTime() < MILIS_IN_FIVE_DAYS;
        }
    }

    //region Click Item
    private void setOnItemClickListener() {

        MinecraftMapsAdapter.OnItemClickListener onItemClickListener = new MinecraftMapsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                int viewType = adapter.getItemViewType(position);
                // getItemId gives a long, which is cast to int for the id_map argument of
                // DetailFragment.
                final int id = (int) adapter.getItemId(position);
                // The keyboard is hidden on every click, before the code chooses what to do.
                hideSoftKeyboard.hideKey();

                //Si el View tiene el ViewType ==0: abre vista detalles del elemento que se(item view) clickeo(usando su ID para cargarlo en DetailFragment)
                if (position >= 5 && !alreadyRatedToday()) {
                    // Reached for positions 5 and up when alreadyRatedToday returns false, which
                    // also stores the current time; positions 0 to 4 never call it. So the first
                    // such click opens the rating screen, and further clicks within five days open
                    // details instead.
                    showKissRate();
                } else if (viewType == 0) {
                    // Only view type 0 opens details; clicks on other view types do nothing. The
                    // transitions need API 21, so older devices get a plain replace.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.shared_image_view));
                        setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.explode));
                    }
                    final ImageView imageTransition = (ImageView) itemView.findViewById(R.id.image);
                    DetailFragment detailFragment = new DetailFragment();
                    Bundle arg = new Bundle();
                    arg.putInt("id_map", id);
                    detailFragment.setArguments(arg);

                    // Any exception while building or committing the transaction is caught and
                    // discarded, and the click then has no effect.
                    try {
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            detailFragment.setSharedElementEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.shared_image_view));
                            detailFragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.explode));
                        }
                        // Replaces the whole content area, and the back stack entry lets Back
                        // return to this page.
                        transaction.replace(android.R.id.content, detailFragment);
                        transaction.addToBackStack(null);
                        // Gives the image the shared element name shared_image_v, which is matched
                        // in the entering DetailFragment's layout.
                        transaction.addSharedElement(imageTransition, "shared_image_v");
                        transaction.commit();
                    } catch (Exception e) {
                    }
                }
            }
        };
        // Must be set on each new adapter, since showMaps creates a fresh one on every reload.
        adapter.setOnItemClickListener(onItemClickListener);

    }

    private void loadTags() {

        try {
            // With no tags the list keeps its previous adapter.
            if (tagsDiferentes.size() > 0) {
                // Removes the first element equal to "Maps", as showMaps capitalised the tags. The
                // result from Arrays.asList is fixed-size.
                List<String> noMapsList = Arrays.asList(ArrayUtils.removeElement(tagsDiferentes.toArray(new String[tagsDiferentes.size()]), "Maps"));
                adapterTags = new CategoriasAdapter(getContext(), R.layout.row_tags_main, noMapsList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        return super.getView(position, convertView, parent);
                    }


                };
                lvMenuCategorias.setAdapter(adapterTags);
                adapterTags.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }

    }
    //endregion

    private void filterSearch(MinecraftMapsAdapter adapter, String sSearch) {

        // A map is kept if its tag, name or description contains sSearch, ignoring case. Keys are
        // kept as they are.
        Map<Integer, MinecraftMap> newDataSet = new HashMap<>();
        // Lowercasing both sides makes the match case-insensitive, for example Castle matches a
        // name Big castle.
        sSearch = sSearch.toLowerCase();

        // allMaps must have been set by showMaps, and each map's tag, name and description must be
        // non-null.
        for (Map.Entry<Integer, MinecraftMap> entry : allMaps.entrySet()) {
            String mapTag = entry.getValue().getTag().toLowerCase();
            String mapName = entry.getValue().getName().toLowerCase();
            String mapDescription = entry.getValue().getDescription().toLowerCase();

            if (mapTag.contains(sSearch) ||
                    mapName.contains(sSearch) ||
                    mapDescription.contains(sSearch)) {
                newDataSet.put(entry.getKey(), entry.getValue());
            }

        }
        // The adapter gets the subset, while allMaps keeps the full set for the next search.
        adapter.actualizar(newDataSet);

    }

    /**
     * position indexes tagsDiferentes, the capitalised tags from showMaps; matching is a
     * case-sensitive substring test on each map's raw tag.
     */
    private void filterTags(MinecraftMapsAdapter adapter, int position) {
        String tagPosition = tagsDiferentes.get(position);
        Map<Integer, MinecraftMap> newDataSet = new HashMap<>();

        for (Map.Entry<Integer, MinecraftMap> entry : allMaps.entrySet()) {
            String mapTag = entry.getValue().getTag();
            if (mapTag.contains(tagPosition)) {
                newDataSet.put(entry.getKey(), entry.getValue());
            }
            adapter.actualizar(newDataSet);
        }

    }

    /**
     * Lowercases each element in place through ListIterator.set, so it also works on fixed-size
     * lists such as those from Arrays.asList; an empty list is left as it is.
     */
    public static void replace(List<String> pList) {
        for (ListIterator<String> iterator = pList.listIterator(); iterator.hasNext(); ) {
            String text = iterator.next();
            iterator.set(text.toLowerCase());
        }

    }

    /**
     * From API 21 the slide_up animation is attached and started with the long duration, and the
     * list is set to GONE in the same call; older versions only hide it.
     */
    private void hideTags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
            slideDown.setDuration(getContext().getResources().getInteger(R.integer.anim_duration_long));
            lvMenuCategorias.setAnimation(slideDown);
            lvMenuCategorias.animate();
            slideDown.start();
            lvMenuCategorias.setVisibility(View.GONE);
        } else {
            lvMenuCategorias.setVisibility(View.GONE);
        }
    }
}
//endregion
