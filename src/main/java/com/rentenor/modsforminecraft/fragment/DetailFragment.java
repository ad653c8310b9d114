/*
 * Shows one Minecraft map picked by id from the fragment arguments and lets the user download its
 * files, mark it as a favorite or open purchase dialogs. onCreateView inflates the layout, sets up
 * the toolbar, binds views through the generated binder and reads the purchase and ad flags from
 * preferences. onStart loads the map from the repository and fills the views, and it closes the
 * activity when the id is unknown. showMap also creates the FavManager and sets the isJS and isZIP
 * flags that the click handlers read later, so the clicks rely on onStart having run first. The ad
 * flags decide whether an interstitial ad runs on back and on install.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rentenor.modsforminecraft.R;
import com.rentenor.modsforminecraft.dialogs.HelpDialog;
import com.rentenor.modsforminecraft.jsonInternal.FavManager;
import com.rentenor.modsforminecraft.jsonOnline.MapsRepository;
import com.rentenor.modsforminecraft.jsonOnline.MapsRepositoryImpl;
import com.rentenor.modsforminecraft.jsonOnline.MinecraftMap;
import com.rentenor.modsforminecraft.utils.adService.AbMod;
import com.rentenor.modsforminecraft.utils.adService.Mobusi;
import com.rentenor.modsforminecraft.utils.billingService.BillingPurchase;
import com.rentenor.modsforminecraft.utils.customComponents.TextViewPlus;
import com.rentenor.modsforminecraft.utils.javaResources.GenerateUUID;
import com.rentenor.modsforminecraft.utils.jsManager.JsDownloader;
import com.rentenor.modsforminecraft.utils.notifications.SnackBar;
import com.rentenor.modsforminecraft.utils.notifications.Toast;
import com.rentenor.modsforminecraft.utils.shadesPreferences.ShadesPreferencesControl;
import com.rentenor.modsforminecraft.utils.zipManager.ZipDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Map;

public class DetailFragment extends Fragment {
    /**
     * getIdFromExtras reads an int under this key, and uses -1 when the key is absent.
     */
    public static final String ID_MAP = "id_map";
    public static final String DIRECTORY_MAP = "MapsMinecraft";
    private static final String URL_RUTA_IMAGE = "https://downloads.example/MapsMC/android/images/";
    private static final String URL_RUTA_IMAGE_DEFAULT = "img_default.png";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int REQUEST_WRITE_STORAGE = 112;
    BillingPurchase billingPurchase;
    Mobusi mobusi;
    AbMod abMod;
    String premium;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String mParam1;
    private String mParam2;
    /**
     * compFav refreshes this from FavManager before each toggle.
     */
    private boolean isFav = false;
    private ProgressDialog pDialog;
    CoordinatorLayout clMain;
    ImageView imgMain;
    TextViewPlus txtName;
    TextViewPlus txtDescription;
    ImageButton btnInstallMap;
    ImageButton btnDeletePubli;
    ImageView iBtnFavAdd;
    ImageView iBtnPremiumAdd;
    ImageButton btnHelp;
    ImageButton btnBack;
    ShadesPreferencesControl shadesPreferencesControl;
    Toast toast;
    private Map<Integer, MinecraftMap> maps;
    MapsRepository repository;
    MinecraftMap map;
    FavManager favManager;
    /**
     * Set in showMap when the map's js or zip entry is not the empty string; clickInstallMap
     * starts one download for each flag that is set.
     */
    boolean isJS = false;
    boolean isZIP = false;
    HelpDialog helpDialog;
    SnackBar snackBar;
    /**
     * Read from preferences: a value of 1 in stateFull or estadoBanner counts as purchased and
     * stops ads, and ads picks the ad provider, with 0 for AbMod, 1 for Mobusi and none for any
     * other value.
     */
    int ads;
    int estadoBanner;
    int stateFull;
    View rootView;
    Toolbar toolbar;
    private static String TAG = DetailFragment.class.getSimpleName();

    public DetailFragment() {
    }

    /**
     * These arguments hold only param1 and param2, so onStart looks up ID_MAP as -1 unless the
     * caller adds it.
     */
    public static DetailFragment newInstance(String param1, String param2) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // configToolbar needs rootView inflated, and injectView must run before the code below
        // reads btnDeletePubli and clMain.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        configToolbar();
        injectView();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getContext());
        shadesPreferencesControl = new ShadesPreferencesControl(this.getContext());
        billingPurchase = new BillingPurchase(getActivity(), getContext(), mFirebaseAnalytics);
        configRepository();
        estadoBanner = shadesPreferencesControl.ShadesReadInt("EstadoBanner", "BannerComprado");
        stateFull = shadesPreferencesControl.ShadesReadInt("EstadoFullVersion", "FullVersionComprado");
        ads = shadesPreferencesControl.ShadesReadInt("Ads", "StatusAds");
        // When either purchase flag is 1, the remove-ads button is hidden and clMain fills its
        // parent with zero margins, replacing whatever margins the layout gave it.
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        if (stateFull == 1 || estadoBanner == 1) {
            btnDeletePubli.setVisibility(View.GONE);
            layoutParams.setMargins(0, 0, 0, 0);
            clMain.setLayoutParams(layoutParams);
        }
        // toast is created here, after configToolbar, but the back handler uses it only on a
        // click, which comes after this method returns.
        snackBar = new SnackBar(getActivity(), getContext(), rootView);
        toast = new Toast(getContext());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the map is reloaded and the views and
        // FavManager are rebuilt each time.
        int id = getIdFromExtras();
        map = getMapFromRepository(id);
        if (map == null) {
            Log.e(TAG, "No existe un mapa con id=" + id);
            // The return stops showMap from running on a null map while the activity finishes.
            getActivity().finish();
            return;
        }
        showMap(map);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // billingPurchase is created in onCreateView and its connection is stopped here.
        billingPurchase.stopConnectionService();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Cerramos el fragmento y regresamos
     */
    public void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    // Limpiamos el nombre de tabulaciones y entidades HTML
    private String loadNameMap() {
        // Example: "Sky&#8211;Block\t" becomes "Sky-Block".
        return map.getName().replace("\t", "").replace("&#8211;", "-").replace("&#8217;", "'").replace("&#038;", "&");
    }

    // Limpiamos la descripcion de entidades HTML y tabulaciones
    private String loadDescriptionMap() {
        // Example: "Intro &raquo;\tMore" becomes "Intro »\tMore" and then "Intro »More".
        return map.getDescription().replace("&raquo;", "»").replace("\t", "");
    }

    private void showMap(MinecraftMap map) {
        // Exceptions thrown while setting up the image load are swallowed, so the name and
        // description still appear; the placeholder shows until the icon loads.
        try {
            Picasso.with(getContext())
                    .load(map.getIcon())
                    .placeholder(getContext().getResources().getDrawable(R.drawable.placeholder_image))
                    .into(imgMain);
        } catch (Exception ex) {
        }
        txtName.setText(loadNameMap().trim());
        txtDescription.setText(loadDescriptionMap().trim());
        String premium = map.getPremium();
        if (!"".equals(map.getZip()))
            isZIP = true;
        if (!"".equals(map.getJs()))
            isJS = true;
        GenerateUUID getUUID = new GenerateUUID();
        // The favorite record gets a newly generated id plus all the map's fields, and compFav and
        // onClickFavAdd both act through it.
        favManager = new FavManager(getActivity(), getContext(), getUUID.generateUniqueINTID(), map.getIcon(), map.getName(), map.getVersion(), map.getJs(), map.getZip(), map.getTag(), map.getPremium(), map.getDescription(), map.getMaps());
        // A map counts as free when premium is null, "no" or "0"; any other value, such as "1",
        // keeps the premium badge visible, and clickInstallMap uses the same rule.
        if (premium == null || "no".equals(premium) || "0".equals(premium)) {
            iBtnPremiumAdd.setVisibility(View.GONE);
        }
        compFav();
    }

    /**
     * Creates mobusi, abMod and helpDialog, which the toolbar and install click handlers use, so
     * it must run after inflation and before any click.
     */
    private void configToolbar() {
        // Establecemos el toolbar
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        btnBack = (ImageButton) toolbar.findViewById(R.id.ibtn_back);
        btnHelp = (ImageButton) toolbar.findViewById(R.id.ibtn_help);
        mobusi = new Mobusi(getContext());
        abMod = new AbMod(getContext());
        helpDialog = new HelpDialog(getActivity(), getContext());
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad runs only when neither purchase flag is set; ads 0 runs the AbMod launch,
                // load and show sequence, and ads 1 loads a Mobusi interstitial. The fragment goes
                // back either way.
                if (stateFull == 0 && estadoBanner == 0) {
                    if (ads == 0) {
                        toast.cancel();
                        abMod.launchInterstitial();
                        abMod.loadInterstitial();
                        abMod.showAdInterstitial();

                    } else if (ads == 1) {
                        mobusi.loadInterstitial();
                    }
                }
                onBackPressed();
            }
        });

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpDialog.helpCD();
            }
        });
    }

    private void injectView() {
        // The generated DetailFragment$$ViewBinder fills the fields, and each required id must
        // exist in fragment_detail.
        ButterKnife.bind(this, rootView);
    }

    private void configRepository() {
        // The repository comes from MapsRepositoryImpl.getInstance, and onStart looks maps up in
        // it by id.
        repository = MapsRepositoryImpl.getInstance(getContext());
    }


    /**
     * Creacion de URL para el mapa -----------------------------
     */

    // *** URL
    // * URL usada para descargar el mapa
    // * ubicado en la nube. ZIP
    private String urlZipMapDownload() {
        // Keeps only the text after the last slash, and when there is no slash lastIndexOf gives
        // -1 so the whole name is kept; for example "files/sky.zip" adds "sky.zip" to the fixed
        // base path.
        return "https://downloads.example/ModsMC/android/zip/" + map.getZip().substring(map.getZip().lastIndexOf('/') + 1);
    }

    // *** URL
    // * URL usada para descargar el mapa
    // * ubicado en la nube. JS
    private String urlJsMapDownload() {
        // JS files are fetched from the same base folder as ZIP files.
        return "https://downloads.example/ModsMC/android/zip/" + map.getJs().substring(map.getJs().lastIndexOf('/') + 1);
    }

    private String zipNameDownload() {
        // For example "files/sky.zip" gives "sky"; replace removes every ".zip" in the name, not
        // only the ending.
        return map.getZip().substring(map.getZip().lastIndexOf('/') + 1).replace(".zip", "");
    }

    private String jsNameDownload() {
        return map.getJs().substring(map.getJs().lastIndexOf('/') + 1).replace(".js", "");
    }

    /*
    * Metodo que comprueba si el mapa esta guardado como favorito.
    * */
    private void compFav() {
        // When the map is already saved the filled icon is shown; otherwise the icon keeps its
        // layout default.
        isFav = favManager.loadAddonUrlJSON();
        if (isFav) {
            iBtnFavAdd.setBackground(getContext().getResources().getDrawable(R.drawable.ic_fav_border));
        }
    }

    /**
     * Metodo para la descarga de archivos, al hacer Click
     */
    public void clickInstallMap(View view) {
        // A premium map needs the full version, and a banner purchase alone does not unlock it.
        String premium = map.getPremium();
        boolean isPremiumMap = !(premium == null || "no".equals(premium) || "0".equals(premium));
        if (isPremiumMap && stateFull != 1) {
            billingPurchase.dialogBuyFullVersion();
        } else {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard, "games/com.mojang/minecraftWorlds");
            // The Minecraft worlds folder on external storage is taken as proof that Minecraft is
            // installed; without it the user only gets a toast.
            if (dir.exists()) {
                // Makes sure a folder named after app_name exists under the public games directory
                // before downloads start.
                String pathSDcard = String.valueOf(Environment.getExternalStoragePublicDirectory("/games/" + getContext().getResources().getString(R.string.app_name)));
                final File folder = new File(pathSDcard);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // A map with both files starts both downloads, and the JS downloader is told
                // whether a ZIP also exists.
                if (isJS == true) {
                    JsDownloader downloader = new JsDownloader(getActivity(), getContext(), pDialog, jsNameDownload(), ".js", isZIP);
                    downloader.new DownloadJs().execute(urlJsMapDownload());
                }
                if (isZIP == true) {
                    ZipDownloader zipDownloader = new ZipDownloader(getActivity(), getContext(), pDialog, zipNameDownload(), ".zip", ".zip");
                    zipDownloader.new DownloadAsync().execute(urlZipMapDownload());
                }
                // The ad runs after the downloads start, under the same purchase and provider
                // rules as the back button.
                if (stateFull == 0 && estadoBanner == 0) {
                    if (ads == 0) {
                        toast.cancel();
                        abMod.launchInterstitial();
                        abMod.loadInterstitial();
                        abMod.showAdInterstitial();

                    } else if (ads == 1) {
                        mobusi.loadInterstitial();
                    }
                }
            } else {
                toast.addToast(getContext().getResources().getString(R.string.minecraft_not_installed));
            }
        }
    }

    public void clickInstallAddon(View view) {
    }

    public void onClickDeleteAdd(View view) {
        // Opens the purchase dialog for removing ads.
        billingPurchase.dialogBuyNoAds();
    }

    /*
    * Metodo para marcar o desmarcar un mapa como favorito
    * */
    public void onClickFavAdd(View view) {
        // Rereads the stored state first, so the toggle acts on what FavManager holds rather than
        // on a stale isFav.
        compFav();
        if (!isFav) {
            favManager.saveAddonCreatedJSON();
            iBtnFavAdd.setBackground(getContext().getResources().getDrawable(R.drawable.ic_fav_border));
        } else {
            favManager.deleteAddonURLJSON();
            iBtnFavAdd.setBackground(getContext().getResources().getDrawable(R.drawable.ic_fav_noadd_border));
        }
    }

    // Obtenemos el id del mapa seleccionado mediante el bundle
    private int getIdFromExtras() {
        // Returns -1 when the arguments lack ID_MAP, and that value is passed to the repository
        // unchanged.
        return getArguments().getInt(ID_MAP, -1);
    }

    // Obtenemos el MinecraftMap mediante el repositorio
    private MinecraftMap getMapFromRepository(int id) {
        // A null result means no map has this id, and onStart then finishes the activity.
        return repository.getMapById(id);
    }
}
