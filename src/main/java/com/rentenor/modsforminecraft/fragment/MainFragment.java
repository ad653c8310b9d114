/*
 * Hosts the main screen: a drawer layout with a two-tab TabLayout kept in step with a ViewPager, a
 * toolbar whose buttons swap in more-apps and settings screens, a search bar revealed from the
 * search button, and a tag list shown over the current page. onCreateView builds everything once
 * and caches rootView. It reads the sound and purchase flags from preferences, and ButterKnife
 * binds the annotated fields and touch handlers. The purchase flags decide whether the remove-ads
 * button shows and whether search opens or a purchase dialog appears. Tab changes and the search
 * and tag handlers all set the visibility of the same views, several held in static fields.
 */
package com.rentenor.modsforminecraft.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rentenor.modsforminecraft.R;
import com.rentenor.modsforminecraft.adapter.MinecraftMapsAdapter;
import com.rentenor.modsforminecraft.callback.CustomCallBack;
import com.rentenor.modsforminecraft.fragment.pagesFragments.PageFragment01;
import com.rentenor.modsforminecraft.fragment.pagesFragments.PageFragment02;
import com.rentenor.modsforminecraft.fragment.pagesFragments.Pager;
import com.rentenor.modsforminecraft.jsonOnline.MinecraftMap;
import com.rentenor.modsforminecraft.utils.androidCompControl.HideSoftKeyboard;
import com.rentenor.modsforminecraft.utils.animations.animateReveal;
import com.rentenor.modsforminecraft.utils.billingService.BillingPurchase;
import com.rentenor.modsforminecraft.utils.customComponents.TextViewPlus;
import com.rentenor.modsforminecraft.utils.customComponents.TintableImageView;
import com.rentenor.modsforminecraft.utils.jewel.MoreAppsFragment;
import com.rentenor.modsforminecraft.utils.jewel.SettingsFragment;
import com.rentenor.modsforminecraft.utils.notifications.Toast;
import com.rentenor.modsforminecraft.utils.shadesPreferences.ShadesPreferencesControl;
import com.rentenor.modsforminecraft.utils.sounds.SoundControl;

import java.util.Map;

public class MainFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    /**
     * Bundle keys under which newInstance stores the two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Filled by ButterKnife.bind in injectView; null before that call and again after unbind.
     */
    @Bind(R.id.drawer_layout)
    DrawerLayout dlMain;
    @Bind(R.id.ibtn_serach)
    ImageButton iBtnSearch;
    @Bind(R.id.ll_swap_search)
    LinearLayout llSwapSearch;
    FirebaseAnalytics mFirebaseAnalytics;
    TextViewPlus tvTab02, tvTabFav;
    TintableImageView ivTab02, ivTabFav;
    /**
     * Static, so every instance and any other class see the views assigned by the most recent
     * onCreateView that ran.
     */
    public static ListView lvMenuCategorias;
    Map<Integer, MinecraftMap> allMaps;
    MinecraftMapsAdapter adapter;
    CustomCallBack customCallBack;
    View rootView;
    public static TabLayout tabLayout;
    Pager pagerAdapter;
    private ViewPager viewPager;
    /**
     * Whether the tag list is showing; onTouchOpenTags toggles it and onTouchCloseSearch sets it
     * back to false after hiding the tags.
     */
    private boolean isTagOpen = false;
    public static ImageButton iBtnTags, iBtnSearchClose;
    public static EditText etSerach;
    BillingPurchase billingPurchase;
    /**
     * Purchase flags read in onCreateView, where 1 means bought; onTouchSearch treats stateFull 0
     * as not bought and ignores any other value.
     */
    int stateFull, stateNoAds;
    /**
     * Passed unchanged to soundControl.mainSound on every tab change and every toolbar button tap.
     */
    private int stateSound;
    Toolbar toolbar;
    ShadesPreferencesControl shadesPreferencesControl;
    HideSoftKeyboard hideSoftKeyboard;
    SoundControl soundControl;
    @Bind(R.id.btnDeletePubli)
    ImageButton btnDeleteAdds;
    Toast toast;
    public static LinearLayout llTags;
    PageFragment01 p1;
    PageFragment02 p2;

    public MainFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments go in a Bundle rather than fields so they survive the framework recreating the
     * fragment through the empty constructor and restoring its arguments.
     */
    public static MainFragment newInstance(String param1, String param2) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made with the plain constructor has no arguments, and then both params stay
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across calls, so when the fragment comes back from the back stack (the
        // toolbar transactions use addToBackStack) the same view tree is returned and the setup
        // below, including billing and tab listeners, runs only once per instance.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_main, container, false);

            // Must come right after inflation: dlMain, llSwapSearch, iBtnSearch and btnDeleteAdds
            // are used below and inside onTabSelected.
            injectView();
            setHasOptionsMenu(false);

            p1 = new PageFragment01();
            p2 = new PageFragment02();

            shadesPreferencesControl = new ShadesPreferencesControl(getContext());
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            // The billing connection opened with this object is stopped in onDestroy.
            billingPurchase = new BillingPurchase(getActivity(), getContext(), mFirebaseAnalytics);
            soundControl = new SoundControl(getContext());
            hideSoftKeyboard = new HideSoftKeyboard(getActivity(), rootView);

            //Read state of setting sound mains
            stateSound = shadesPreferencesControl.ShadesReadInt("SoundState", "State");

            iBtnTags = (ImageButton) rootView.findViewById(R.id.ibtn_tags);
            // The tags button starts hidden and disabled.
            iBtnTags.setVisibility(View.INVISIBLE);
            iBtnTags.setEnabled(false);
            iBtnSearchClose = (ImageButton) rootView.findViewById(R.id.ibtn_search_close);
            configToolbar();
            etSerach = (EditText) rootView.findViewById(R.id.et_search);
            // viewPager() ends by selecting tab 1, which calls onTabSelected at once; that handler
            // uses soundControl, hideSoftKeyboard, stateSound, etSerach and iBtnSearchClose, so
            // all of them are set up before this call.
            viewPager();

            stateNoAds = shadesPreferencesControl.ShadesReadInt("EstadoBanner", "BannerComprado");
            stateFull = shadesPreferencesControl.ShadesReadInt("EstadoFullVersion", "FullVersionComprado");

            // Full-size params with zero margins replace the drawer's params only when ads are
            // removed; otherwise the drawer keeps the params from the inflated layout.
            DrawerLayout.LayoutParams dlParams = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
            //Check whether to remove the ads
            if (stateFull == 1 || stateNoAds == 1) {
                btnDeleteAdds.setVisibility(View.GONE);
                dlParams.setMargins(0, 0, 0, 0);
                dlMain.setLayoutParams(dlParams);
            }

            toast = new Toast(getContext());
            //---------------------Menu Categorias-----------------------------------------------
            lvMenuCategorias = (ListView) rootView.findViewById(R.id.lv_menu_tags);
            llTags = (LinearLayout) rootView.findViewById(R.id.ll_tags);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        billingPurchase.stopConnectionService();
    }


    @OnClick(R.id.btnDeletePubli)
    public void onClickDeleteAdd(View view) {
        // Reached through the debounced click listener set up by the binder.
        billingPurchase.dialogBuyNoAds();
    }

    private void injectView() {
        ButterKnife.bind(this, rootView);
    }

    private void configToolbar() {
        // The cast requires the host activity to be an AppCompatActivity and throws
        // ClassCastException otherwise.
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        //Read resources
        ImageButton btnMoreApps = (ImageButton) toolbar.findViewById(R.id.ibtn_more_apps);
        ImageButton btnTools = (ImageButton) toolbar.findViewById(R.id.ibtn_tools);

        //Create a listener to button
        View.OnClickListener occl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ibtn_more_apps:
                        soundControl.mainSound(stateSound);
                        hideSoftKeyboard.hideKey();
                        MoreAppsFragment moreAppsFragment = new MoreAppsFragment();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        //Check if the Android Ver. es 5 or up
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        }
                        transaction.replace(android.R.id.content, moreAppsFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                        break;

                    case R.id.ibtn_tools:
                        soundControl.mainSound(stateSound);
                        hideSoftKeyboard.hideKey();
                        SettingsFragment settingsFragment = new SettingsFragment();
                        FragmentTransaction transactionS = getFragmentManager().beginTransaction();
                        //Check if the Android Ver. es 5 or up
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            transactionS.setCustomAnimations(R.anim.enter, R.anim.exit);
                        }
                        transactionS.replace(android.R.id.content, settingsFragment);
                        transactionS.addToBackStack(null);
                        transactionS.commit();
                        break;
                }
            }
        };

        //Assign the listener to the buttons
        btnMoreApps.setOnClickListener(occl);
        btnTools.setOnClickListener(occl);
    }

    private void viewPager() {

        //Assign the pagerTablayout
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);

        //Add the elements to tabLayout
        tabLayout.addTab(tabLayout.newTab(), 0);
        tabLayout.addTab(tabLayout.newTab(), 1);

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        //Custom view for the labels
        tabLayout.getTabAt(0).setCustomView(R.layout.tab_favourites);
        // Tab 0 takes the favourites layout and tab 1 the tab_02 layout; these custom views are
        // set first because the text and icon views found next live inside them.
        tabLayout.getTabAt(1).setCustomView(R.layout.tab_02);

        //Texts and ImageViews of the tabs
        tvTab02 = (TextViewPlus) rootView.findViewById(R.id.custom_tab_tv);
        ivTab02 = (TintableImageView) rootView.findViewById(R.id.custom_tab_icon);
        tvTabFav = (TextViewPlus) rootView.findViewById(R.id.custom_tabf_tv);
        ivTabFav = (TintableImageView) rootView.findViewById(R.id.custom_tabf_icon);

        //Create the Adapter for this PagerX
        pagerAdapter = new Pager(getChildFragmentManager(), tabLayout.getTabCount());

        //Add the Adapter to this PagerX
        viewPager.setAdapter(pagerAdapter);

        //Add a Listener for keep in sync the PagerX and the TabLayout
        tabLayout.setOnTabSelectedListener(this);

        //Add a listener for keep in sync the PagerX and the TabLayout
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // After a tab tap the pager reports the same position back and this selects an
                // already selected tab, which goes to onTabReselected and does nothing, so the two
                // listeners do not loop.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //Select the defaulttab 1
        tabLayout.getTabAt(1).select();
    }

    //------------------- For the TabsView-----------------------------------------------------
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Runs on every tab change, including the one at the end of viewPager(); it moves the
        // pager, plays the sound and puts the search bar back into its closed state with an empty
        // query before recolouring the new tab.
        viewPager.setCurrentItem(tab.getPosition());
        soundControl.mainSound(stateSound);
        //Close the search view when the tab changes
        llSwapSearch.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
        tabLayout.setVisibility(View.VISIBLE);
        iBtnSearch.setVisibility(View.VISIBLE);
        etSerach.setVisibility(View.GONE);
        etSerach.setText("");
        iBtnSearchClose.setVisibility(View.GONE);
        hideSoftKeyboard.hideKey();
        // Only the newly selected tab is recoloured here; onTabUnselected resets the previous one.
        if (tabLayout.getSelectedTabPosition() == 1) {
            tvTab02.setTextColor(getContext().getResources().getColor(R.color.text_tab_selected));
            ivTab02.setColorFilter(getContext().getResources().getColor(R.color.text_tab_selected));
        }
        if (tabLayout.getSelectedTabPosition() == 0) {
            tvTabFav.setTextColor(getContext().getResources().getColor(R.color.text_tab_selected));
            ivTabFav.setColorFilter(getContext().getResources().getColor(R.color.text_tab_selected));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        try {
            // Mirror of the colouring in onTabSelected, keyed on the tab leaving selection:
            // position 0 is the favourites tab and 1 is tab_02.
            if (tab.getPosition() == 0) {
                tvTabFav.setTextColor(getContext().getResources().getColor(R.color.text_tab_unselected));
                ivTabFav.setColorFilter(getContext().getResources().getColor(R.color.text_tab_unselected));
            }
            if (tab.getPosition() == 1) {
                tvTab02.setTextColor(getContext().getResources().getColor(R.color.text_tab_unselected));
                ivTab02.setColorFilter(getContext().getResources().getColor(R.color.text_tab_unselected));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
//-----------------------------------------------------------------------------------------------------------------------------------------------------------
//*************************************************************CLICK LISTENERS*********************************************************************************
//______________________________________CLICK LISTENER SEARCH BUTTON_________________________________________________

    @OnTouch(R.id.ibtn_serach)
    public boolean onTouchSearch(View view, MotionEvent event) {

        // Acts only on ACTION_DOWN, so the move and up events of the same gesture do not repeat
        // the reveal or the dialog. stateFull 1 opens search, 0 shows the full-version purchase
        // dialog.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (stateFull == 1) {
                // Raw coordinates are screen-relative and become the centre of the reveal
                // animation.
                revealSearch(event.getRawX(), event.getRawY());
            } else if (stateFull == 0) {
                billingPurchase.dialogBuyFullVersion();
            }
        }
        // Returning false leaves the touch unconsumed, so the rest of the gesture still reaches
        // the view's own handling.
        return false;
    }

    @OnTouch(R.id.ibtn_search_close)
    public boolean onTouchCloseSearch(View view, MotionEvent event) {

        // Closes search and clears the query, then hides the tag list only if it is open and
        // resets the flag, so a later tags tap opens it again.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSearch(event.getRawX(), event.getRawY());
            etSerach.setText("");
            if (isTagOpen) {
                hideTags(event.getXPrecision(), event.getYPrecision());
                isTagOpen = false;
            }
            hideSoftKeyboard.hideKey();
        }
        return false;
    }

    @OnTouch(R.id.ibtn_tags)
    public boolean onTouchOpenTags(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Toggle: each ACTION_DOWN flips between revealTags and hideTags and keeps isTagOpen
            // in step with what is shown.
            if (!isTagOpen) {
                revealTags(event.getXPrecision(), event.getYPrecision());
                isTagOpen = true;
            } else if (isTagOpen) {
                hideTags(event.getXPrecision(), event.getYPrecision());
                isTagOpen = false;
            }
        }
        return false;
    }

    //______________________________________METHODS FOR SEARCH VIEW_________________________________________________
    private void revealSearch(float eventX, float eventY) {
        // On API 21 and up llSwapSearch is recoloured to search_engine by a reveal starting at the
        // touch point and lasting anim_duration_long; older versions only switch visibility. Both
        // branches hide the tabs and search button and show the edit text and close button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animateReveal animateReveal = new animateReveal();
            animateReveal.animateRevealColorFromCoordinates(getContext(), llSwapSearch, R.color.search_engine, (int) eventX, (int) eventY, getContext().getResources().getInteger(R.integer.anim_duration_long));
            tabLayout.setVisibility(View.GONE);
            iBtnSearch.setVisibility(View.GONE);
            etSerach.setVisibility(View.VISIBLE);
            iBtnSearchClose.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
            iBtnSearch.setVisibility(View.GONE);
            etSerach.setVisibility(View.VISIBLE);
            iBtnSearchClose.setVisibility(View.VISIBLE);
        }
    }

    private void hideSearch(float eventX, float eventY) {

        // Reverse of revealSearch, revealing colorPrimaryDark; the branch for versions below API
        // 21 also sets iBtnTags to GONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animateReveal animateReveal = new animateReveal();
            animateReveal.animateRevealColorFromCoordinates(getContext(), llSwapSearch, R.color.colorPrimaryDark, (int) eventX, (int) eventY, getContext().getResources().getInteger(R.integer.anim_duration_long));
            tabLayout.setVisibility(View.VISIBLE);
            iBtnSearch.setVisibility(View.VISIBLE);
            etSerach.setVisibility(View.GONE);
            iBtnSearchClose.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            iBtnSearch.setVisibility(View.VISIBLE);
            iBtnTags.setVisibility(View.GONE);
            etSerach.setVisibility(View.GONE);
            iBtnSearchClose.setVisibility(View.GONE);
        }
    }

    private void revealTags(float eventX, float eventY) {
        // Acts on the page fragment that matches the selected tab through its static views; other
        // positions do nothing. On API 21 and up the list is made visible first, then its llTags
        // container is revealed in transparent over anim_duration_very_long.
        if (tabLayout.getSelectedTabPosition() == 0) {//Favourites
            //Check the version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//Animated
                PageFragment01.lvMenuCategorias.setVisibility(View.VISIBLE);
                //Start the animation
                animateReveal animateReveal = new animateReveal();
                animateReveal.animateRevealColorFromCoordinates(getContext(), PageFragment01.llTags, R.color.transparent, (int) eventX, (int) eventY, getContext().getResources().getInteger(R.integer.anim_duration_very_long));
            } else {
                PageFragment01.lvMenuCategorias.setVisibility(View.VISIBLE);
                PageFragment01.llTags.setVisibility(View.VISIBLE);
            }
        } else if (tabLayout.getSelectedTabPosition() == 1) {//Browser
            //Check the version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//Animated
                PageFragment02.lvMenuCategorias.setVisibility(View.VISIBLE);
                //Start the animation
                animateReveal animateReveal = new animateReveal();
                animateReveal.animateRevealColorFromCoordinates(getContext(), PageFragment02.llTags, R.color.transparent, (int) eventX, (int) eventY, getContext().getResources().getInteger(R.integer.anim_duration_very_long));
            } else {
                PageFragment02.lvMenuCategorias.setVisibility(View.VISIBLE);
                PageFragment02.llTags.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads slide_up, sets it to anim_duration_long and attaches it to the current page's list,
     * then sets that list to GONE in the same call; llTags keeps its visibility.
     */
    private void hideTags(float eventX, float eventY) {
        if (tabLayout.getSelectedTabPosition() == 0) {//Favourites
            //Check the Android Ver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animation slide = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
                slide.setDuration(getContext().getResources().getInteger(R.integer.anim_duration_long));
                PageFragment01.lvMenuCategorias.setAnimation(slide);
                PageFragment01.lvMenuCategorias.animate();
                slide.start();
                PageFragment01.lvMenuCategorias.setVisibility(View.GONE);
            } else {
                PageFragment01.lvMenuCategorias.setVisibility(View.GONE);
            }
        } else if (tabLayout.getSelectedTabPosition() == 1) {//Browser
            //Verificar la versión de Android
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animation slide = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
                slide.setDuration(getContext().getResources().getInteger(R.integer.anim_duration_long));
                PageFragment02.lvMenuCategorias.setAnimation(slide);
                PageFragment02.lvMenuCategorias.animate();
                slide.start();
                PageFragment02.lvMenuCategorias.setVisibility(View.GONE);
            } else {
                PageFragment02.lvMenuCategorias.setVisibility(View.GONE);
            }
        }
    }
}
