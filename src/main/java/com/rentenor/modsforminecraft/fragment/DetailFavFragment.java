/*
 * Shows one favourite mod read from local favourites storage by id: its image, cleaned name and
 * description, premium marker and favourite toggle, plus buttons to install, remove ads and open
 * help. onCreateView inflates the layout, configures the toolbar (which also creates the ad and
 * help helpers), binds views, reads purchase and ad-provider flags from preferences, then loadMaps
 * picks the entry and showMap fills the views and builds the FavManager that the favourite toggle
 * uses. Install is gated by the premium and full-version state and downloads the mod's js and/or
 * zip file once the Minecraft worlds folder exists. Users with no purchase see an interstitial ad
 * on install and on back.
 */
package com.rentenor.modsforminecraft.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rentenor.modsforminecraft.R;
import com.rentenor.modsforminecraft.dialogs.HelpDialog;
import com.rentenor.modsforminecraft.jsonInternal.FavManager;
import com.rentenor.modsforminecraft.jsonInternal.FavMap;
import com.rentenor.modsforminecraft.utils.adService.AbMod;
import com.rentenor.modsforminecraft.utils.adService.Mobusi;
import com.rentenor.modsforminecraft.utils.billingService.BillingPurchase;
import com.rentenor.modsforminecraft.utils.customComponents.TextViewPlus;
import com.rentenor.modsforminecraft.utils.jsManager.JsDownloader;
import com.rentenor.modsforminecraft.utils.notifications.SnackBar;
import com.rentenor.modsforminecraft.utils.notifications.Toast;
import com.rentenor.modsforminecraft.utils.shadesPreferences.ShadesPreferencesControl;
import com.rentenor.modsforminecraft.utils.zipManager.ZipDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Fragmento que muestra la descripcion detallada del mod.
 * Cuenta con ciertos componentes que se muestran como la imagen,descripcion, nombre, etc.
 * Además, cuenta con los botones de: a favoritos, instalar, eliminar anuncios y ayuda.
 */

public class DetailFavFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private static final int REQUEST_WRITE_STORAGE = 112;
    private static final String URL_RUTA_IMAGE = "https://downloads.example/MapsMC/android/images/";
    private static final String URL_RUTA_IMAGE_DEFAULT = "img_default.png";

    private static String TAG = DetailFragment.class.getSimpleName();

    BillingPurchase billingPurchase;
    Mobusi mobusi;
    AbMod abMod;
    HelpDialog helpDialog;


    Toast toast;
    SnackBar snackBar;
    ShadesPreferencesControl shadesPreferencesControl;


    public static final String DIRECTORY_MAP = "MapsMinecraft";
    public static final String ID_MAP = "id_map";


    private ProgressDialog pDialog;
    private String mParam1;
    private String mParam2;

    private String downloadFilename;

    /**
     * Purchase flags from preferences, where 1 means bought. When either is 1, the remove-ads
     * button is hidden. Ads are shown only while both are 0.
     */
    int stateNoAds;
    int stateFull;
    /**
     * Selects the ad helper: 0 uses abMod, 1 uses mobusi, and any other value shows no
     * interstitial.
     */
    int ads;
    String isPremium;
    String zip;
    String js;
    /**
     * Set in showMap when the entry has a non-empty js or zip path. Both can be true, and install
     * then starts both downloads.
     */
    boolean isJS = false;
    boolean isZIP = false;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Mirrors what favManager last reported about whether this entry is stored. compFav refreshes
     * it.
     */
    private boolean isFav = false;


    //DECLARATIONS COMPONENTS
    FavManager favManager;


    Toolbar toolbar;

    //ANOTATIONS BUTTER KNIFE
    @Bind(R.id.coordinatorLayout)
    CoordinatorLayout clMain;

    @Bind(R.id.img_main)
    ImageView imgMain;
    @Bind(R.id.tv_name)
    TextViewPlus txtName;
    @Bind(R.id.txt_description)
    TextViewPlus txtDescription;

    @Bind(R.id.btn_install_map)
    ImageButton btnInstallMap;

    @Bind(R.id.btnDeletePubli)
    ImageButton btnDeletePubli;
    @Bind(R.id.iv_fav_check)
    ImageView iBtnFavAdd;
    @Bind(R.id.iv_premium_check)
    ImageView iBtnPremiumAdd;





    /**
     * Entries returned by loadAddonIDJSON for the requested id, keyed by integer.
     */
    private Map<Integer, FavMap> maps;
    FavMap map;


    View rootView;

    /**
     * Stores the two strings under ARG_PARAM1 and ARG_PARAM2, and onCreate reads them back. The
     * map id read by getIdFromExtras is not among these arguments.
     */
    public static DetailFavFragment newInstance(String param1, String param2) {
        DetailFavFragment fragment = new DetailFavFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public DetailFavFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_detail, container, false);


        // configToolbar searches rootView, so it must come after inflation. injectView must run
        // before clMain, btnDeletePubli and the other bound views are used below.
        configToolbar();
        injectView();


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        shadesPreferencesControl = new ShadesPreferencesControl(getContext());
        // The billing connection opened here is stopped in onDestroy.
        billingPurchase = new BillingPurchase(getActivity(),getContext(), mFirebaseAnalytics);

        //Read de shades estado banner and full version
        stateNoAds = shadesPreferencesControl.ShadesReadInt("EstadoBanner","BannerComprado");
        stateFull = shadesPreferencesControl.ShadesReadInt("EstadoFullVersion","FullVersionComprado");
        ads = shadesPreferencesControl.ShadesReadInt("Ads","StatusAds");


        //Parametros del layout principal sin margen para el banner
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);

        //Obtener estados para verificar compras
        if (stateFull == 1 || stateNoAds == 1) {
            // Either purchase removes the remove-ads button. The main layout is then given full
            // size with zero margins, so no space is kept for a banner.
            btnDeletePubli.setVisibility(View.GONE);
            params.setMargins(0, 0, 0, 0);

            clMain.setLayoutParams(params);
        }

        // toast is created after configToolbar, which is fine because the toolbar listeners only
        // read it when clicked.
        snackBar = new SnackBar(getActivity(), getContext(),rootView);
        toast = new Toast(getContext());

        // loadMaps may pop this fragment off the back stack when nothing is found. rootView is
        // still returned.
        loadMaps(getIdFromExtras());

        return rootView;
    }

    @Override public void onStart() {
        super.onStart();
    }

    /**
     * Shuffles the keys and shows the first one. With one entry the result is fixed; with keys [3,
     * 7] shuffled to [7, 3], entry 7 is shown.
     */
    private void loadMaps(int id){
        maps = new FavManager(getActivity(),getContext()).loadAddonIDJSON(id);

        List<Integer> keys = new ArrayList<Integer>(maps.keySet());
        // A favourite removed here before the screen was rebuilt is gone, so the screen closes.
        if (keys.isEmpty()) {
            onBackPressed();
            return;
        }
        Collections.shuffle(keys);

        for(Integer key : keys){
            maps.get(key);
        }

        showMap(maps.get(keys.get(0)));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // billingPurchase is assigned only in onCreateView.
        billingPurchase.stopConnectionService();

    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    /**
     * Not a Fragment override. It pops the activity's fragment back stack, which closes this
     * screen.
     */
    public void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }


    /**
     * Funcion para reemplazar el nombre del mod
     * @return el nombre del mod
     */
    private String loadNameMap(FavMap map) {
        // Removes tabs and turns the HTML entities for en dash, right single quote and ampersand
        // into "-", "'" and "&". For example, "Big\tCastle &#8211; v2" becomes "BigCastle - v2".
        return map.getName().replace("\t","").replace("&#8211;","-").replace("&#8217;","'").replace("&#038;","&");
    }

    /**
     * Funcion para reemplazar la descripcion del mod
     * @return la descripcion del mod
     */
    private String loadDescriptionMap(FavMap map) {
        // Turns the "&raquo;" entity into "»" and removes tabs entirely rather than turning them
        // into spaces.
        return map.getDescription().replace("&raquo;","»").replace("\t","");
    }

    /**
     * Funcion para mostrar los parametros del mod
     * @param map mod a mostrar
     */
    private void showMap(FavMap map){

        // Picasso loads the icon asynchronously and shows the placeholder drawable until it
        // arrives.
        Picasso.with(getContext()).load(map.getIcon())
                .placeholder(getContext().getResources().getDrawable(R.drawable.placeholder_image)).into(imgMain);

        txtName.setText(loadNameMap(map).trim());

        txtDescription.setText(loadDescriptionMap(map).trim());

        // These keep the raw paths. The URL and name helpers below take only the part after the
        // last slash.
        downloadFilename  = map.getZip();
        zip = map.getZip();
        js = map.getJs();

        isPremium = map.getPremium();
        // A null value, "no" or "0" means not premium. Any other value keeps the marker visible,
        // and clickInstallMap uses the same test to require the full version.
        if (isPremium == null || "no".equals(isPremium) || "0".equals(isPremium)) {
            iBtnPremiumAdd.setVisibility(View.GONE);
        }

        if (!"".equals(map.getZip())){
            isZIP = true;
        }

        if (!"".equals(map.getJs())){
            isJS = true;
        }



        // Built from every field of the shown entry, so later save and delete calls act on this
        // entry.
        favManager = new FavManager(getActivity(),getContext(), map.getID(), map.getIcon(), map.getName(),map.getVersion(), map.getJs(), map.getZip(), map.getTag(), map.getPremium(), map.getDescription(), map.getMaps());

        compFav();


    }






    /**
     * Funcion para mostrar y configurar el toolbar
     */
    private void configToolbar() {

        //DECLARACIONES DE TOOLBAR
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        //DECLARACIONES DE COMPONENTES
        ImageButton ibtnBack = (ImageButton) toolbar.findViewById(R.id.ibtn_back);
        ImageButton ibtnHelp = (ImageButton) toolbar.findViewById(R.id.ibtn_help);

        // These helpers are created here, so they already exist before any toolbar or install
        // click uses them.
        mobusi = new Mobusi(getContext());
        abMod = new AbMod(getContext());
        helpDialog = new HelpDialog(getActivity(), getContext());

        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An interstitial is shown only with no purchase. Provider 0 cancels any pending
                // toast, then calls launch, load and show in that order; provider 1 only calls
                // loadInterstitial. The screen is popped in every case.
                if (stateFull == 0 && stateNoAds == 0) {
                    if (ads == 0) {
                        toast.cancel();
                        abMod.launchInterstitial();

                        abMod.loadInterstitial();
                        abMod.showAdInterstitial();
                    }else if (ads == 1) {
                        mobusi.loadInterstitial();
                    }
                }

                onBackPressed();
            }
        });

        ibtnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.helpCD();
            }
        });

    }

    private void injectView() {
        ButterKnife.bind(this, rootView);
    }

    /**
     * Funcion para obtener la ruta de instalacion zip del mod
     * @return url de descarga del zip
     */
    private String urlZipMapDownload(){
        // Keeps only the file name. "packs/Castle.zip" gives index 6 and "Castle.zip". A path with
        // no slash gives index 0, so the whole string is kept.
        int index = zip.lastIndexOf("/") + 1;
        String fileName = zip.substring(index);
        return "https://downloads.example/ModsMC/android/zip/" + fileName;
    }

    /**
     * Funcion para obtener la ruta de instalacion js del mod
     * @return url de descarga del js
     */
    private String urlJsMapDownload(){
        // Same extraction as the zip URL, applied to the js path and joined to the same base.
        int index = js.lastIndexOf("/") + 1;
        String fileName = js.substring(index);
        return "https://downloads.example/ModsMC/android/zip/" + fileName;
    }


    /**
     * Funcion para obtener nombre del mod para guardar en el directorio
     * @return nombre del zip sin extension
     */
    private String zipNameDownload(){
        // "packs/Castle.zip" gives "Castle". replace removes every ".zip" in the name, not only a
        // trailing one.
        int index = zip.lastIndexOf("/") + 1;
        return zip.substring(index).replace(".zip","");
    }

    /**
     * Funcion para obtener nombre del mod para guardar en el directorio
     * @return nombre del js sin extension
     */
    private String jsNameDownload(){
        int index = js.lastIndexOf("/") + 1;
        // Like zipNameDownload, but removes every ".js" in the js file name.
        return js.substring(index).replace(".js","");
    }


    private void compFav(){
        // Only the stored case changes the icon. When the entry is not stored, the drawable is
        // left as the layout or a previous toggle set it.
        isFav = favManager.loadAddonUrlJSON();
        if (isFav) {
            iBtnFavAdd.setBackground(getContext().getResources().getDrawable(R.drawable.ic_fav_border));
        }
    }





    @OnClick(R.id.btn_install_addon)
    public void clickInstallAddon(View view){
    }

    @OnClick(R.id.btn_install_map)
    public void clickInstallMap(View view){


        // A premium entry without the full version opens the purchase dialog and skips all
        // downloads and ads.
        if (!(isPremium == null || "no".equals(isPremium) || "0".equals(isPremium)) && stateFull != 1) {
            billingPurchase.dialogBuyFullVersion();
        }else {

            // Downloads start only if the Minecraft worlds folder exists under the external
            // storage root. Otherwise the toast at the end of the method is shown.
            File dir = Environment.getExternalStorageDirectory();

            File file = new File(dir, "games/com.mojang/minecraftWorlds");
            if (file.exists()) {

                // The app's own folder under the public games directory is created if it is
                // missing.
                String PATH = String.valueOf(Environment.getExternalStoragePublicDirectory("/games/" + getContext().getResources().getString(R.string.app_name)));
                File myFile = new File(PATH);

                if (!myFile.exists()) {
                    myFile.mkdirs();
                }




                // The js and zip downloads run as separate async tasks, so both can be in progress
                // at the same time.
                if (isJS) {
                    JsDownloader jsDownloader = new JsDownloader(getActivity(), getContext(),pDialog, jsNameDownload(), ".js",isZIP);
                    jsDownloader.new DownloadJs().execute(urlJsMapDownload());
                }


                if (isZIP) {
                    ZipDownloader zipDownloader = new ZipDownloader(getActivity(), getContext(),pDialog, zipNameDownload(), ".zip", ".zip");
                    zipDownloader.new DownloadAsync().execute(urlZipMapDownload());


                }

            // After the downloads start, the same ad selection as the back button runs.
            if (stateFull == 0 && stateNoAds == 0) {

                if (ads == 0) {
                    toast.cancel();
                    abMod.launchInterstitial();
                    abMod.loadInterstitial();
                    abMod.showAdInterstitial();
                } else if (ads == 1) {
                    mobusi.loadInterstitial();
                }
            }
        }else{
            toast.addToast(getContext().getResources().getString(R.string.minecraft_not_installed));
        }
        }
    }

    //Listeners
    @OnClick(R.id.iv_fav_check)
    public void onClickFavAdd(View view) {
        // Re-reads storage before toggling, so the choice uses the current stored state. If the
        // entry is not stored it is saved and the added icon is shown; otherwise it is deleted and
        // the not-added icon is shown.
        compFav();
        if (!isFav){
            favManager.saveAddonCreatedJSON();

            iBtnFavAdd.setBackground(getContext().getResources().getDrawable(R.drawable.ic_fav_border));

        }else{

            favManager.deleteAddonURLJSON();

            iBtnFavAdd.setBackground(getContext().getResources().getDrawable(R.drawable.ic_fav_noadd_border));
        }
    }

    @OnClick(R.id.btnDeletePubli)
    public void onClickDeleteAdd(View view){
        // Opens the purchase dialog for removing ads.
        billingPurchase.dialogBuyNoAds();
    }

    private int getIdFromExtras(){
        // Returns -1 when the arguments have no ID_MAP entry. The arguments bundle itself must be
        // set.
        return getArguments().getInt(ID_MAP, -1);
    }


}
