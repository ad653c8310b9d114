/*
 * Drives the map detail screen. The rows come from a server for a fresh temporary folder whose
 * MapsMC and ModsMC entries link to DownloadsServer.ROOT, so one test can swap in broken files.
 * Rows are opened by adapter item id. The tests cover the detail fields, the favourite heart,
 * installs into the worlds folder and the app folder, and the full-version gate for premium maps.
 * They also cover the help dialog, the ad chosen on back, and failed downloads that must leave
 * nothing partial behind.
 */
package com.rentenor.modsforminecraft.fragment;

import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenor.modsforminecraft.AppRule;
import com.rentenor.modsforminecraft.MainActivity;
import com.rentenor.modsforminecraft.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import example.downloads.DownloadsServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Created before the rule, so AppRule serves this folder. The links are added in the
     * constructor, still before the rule's before() starts the server.
     */
    private final File root = Files.createTempDirectory("dl").toFile();
    @Rule
    public AppRule app = new AppRule(root);
    private MainActivity a;

    public DetailTest() throws IOException {
        for (String d : new String[]{"MapsMC", "ModsMC"}) {
            // Symbolic links let a test replace one folder here without changing the shared ROOT.
            Files.createSymbolicLink(new File(root, d).toPath(), new File(DownloadsServer.ROOT, d).getAbsoluteFile().toPath());
        }
    }

    @Test
    public void showsIconCleanNameDescriptionAndPremiumMarkOnlyOnPremium() throws Exception {
        a = AppRule.startMain();
        open(2);
        assertEquals("Dragon Sky-Block", text(R.id.tv_name));
        assertEquals("Survive on a tiny floating island while dragons circle overhead.", text(R.id.txt_description));
        ImageView icon = a.findViewById(R.id.img_main);
        // The icon loads asynchronously; until then the view holds placeholder_image.
        assertTrue(AppRule.waitFor(5000, () -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.placeholder_image));
        assertEquals(View.GONE, a.findViewById(R.id.iv_premium_check).getVisibility());
        back();
        // Item id 5 is the premium map, the one expected to show the mark.
        open(5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_premium_check).getVisibility());
    }

    @Test
    public void heartAddsThenRemovesTheFavouriteAndItOutlivesTheScreen() throws Exception {
        a = AppRule.startMain();
        // First pass: the tap adds the favourite and the heart shows ic_fav_border. Second pass:
        // the tap removes it, giving ic_fav_noadd_border. Each state is checked again after
        // leaving and reopening the screen.
        for (int icon : new int[]{R.drawable.ic_fav_border, R.drawable.ic_fav_noadd_border}) {
            open(1);
            tap(R.id.iv_fav_check);
            assertEquals(icon, heart());
            back();
            open(1);
            assertEquals(icon, heart());
            back();
        }
    }

    @Test
    public void installUnpacksTheWorldAndSavesTheJsInTheAppFolder() throws Exception {
        // Creating the worlds folder lets the install proceed; the not-installed test below runs
        // without it.
        assertTrue(AppRule.worlds().mkdirs());
        a = AppRule.startMain();
        open(3);
        // Waits for download_done, then checks both the unpacked world and the script in the
        // games/<app_name> folder.
        install(R.string.download_done);
        assertTrue(new File(AppRule.worlds(), "lavafrost/levelname.txt").isFile());
        assertTrue(new File(appDir(), "lavafrost.js").isFile());
    }

    @Test
    public void premiumMapOffersTheFullVersionAndInstallsOnlyOnceBought() throws Exception {
        assertTrue(AppRule.worlds().mkdirs());
        a = AppRule.startMain();
        open(5);
        tap(R.id.btn_install_map);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.buy_full_version), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Gives a download that must not start time to happen; the worlds folder has to stay
        // empty.
        AppRule.waitFor(1000, null);
        assertEquals(0, AppRule.worlds().list().length);
        back();
        // Grants the full version by writing the flag directly, without the store.
        a.getSharedPreferences("EstadoFullVersion", 0).edit().putInt("FullVersionComprado", 1).commit();
        open(5);
        install(R.string.download_done);
        assertTrue(new File(AppRule.worlds(), "temple/levelname.txt").isFile());
    }

    @Test
    public void installWithoutMinecraftSaysItIsNotInstalled() throws Exception {
        // The worlds folder is never created here.
        a = AppRule.startMain();
        open(1);
        tap(R.id.btn_install_map);
        assertEquals(a.getString(R.string.minecraft_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpOpensAndItsCloseImageClosesIt() throws Exception {
        a = AppRule.startMain();
        open(1);
        tap(R.id.ibtn_help);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The dialog closes from its own iv_help_close image.
        AppRule.click(d.findViewById(R.id.iv_help_close));
        assertFalse(d.isShowing());
    }

    @Test
    public void backReturnsToTheListThroughTheChosenAdUnlessAdsAreBought() throws Exception {
        a = AppRule.startMain();
        // Round i expects a log only under nets[i]: round 0 under nets[0]; after prefs[0]/prefs[1]
        // = 1, round 1 under nets[1]; after prefs[2]/prefs[3] = 1, round 2 under neither, since
        // the empty name matches no tag.
        String[] nets = {"AbMod", "Mobusi", ""}, prefs = {"Ads", "StatusAds", "EstadoBanner", "BannerComprado"};
        for (int i = 0; i < 3; i++) {
            open(1);
            // Logs are reset each round, so only this back press is counted.
            ShadowLog.reset();
            tap(R.id.ibtn_back);
            // Back has finished once the install button is gone and the list shows again.
            assertTrue(AppRule.waitFor(2000, () -> a.findViewById(R.id.btn_install_map) == null && a.findViewById(R.id.rv_fragment02).isShown()));
            for (String net : new String[]{"AbMod", "Mobusi"}) {
                assertEquals(net.equals(nets[i]), !ShadowLog.getLogsForTag(net).isEmpty());
            }
            if (i < 2) {
                a.getSharedPreferences(prefs[2 * i], 0).edit().putInt(prefs[2 * i + 1], 1).commit();
            }
        }
    }

    @Test
    public void failedDownloadsLeaveNoWorldNorPartsAndKeepTheInstalledOne() throws Exception {
        // ModsMC becomes a real folder holding only a bad tower.zip. Deleting the path removes the
        // link, not ROOT's folder.
        File zips = new File(root, "ModsMC/android/zip");
        Files.delete(new File(root, "ModsMC").toPath());
        assertTrue(zips.mkdirs());
        Files.write(new File(zips, "tower.zip").toPath(), "not a zip".getBytes());
        File old = new File(AppRule.worlds(), "tower/levelname.txt");
        // An installed world that failed installs must leave in place.
        assertTrue(old.getParentFile().mkdirs() && old.createNewFile());
        a = AppRule.startMain();
        // Both installs must end with the download_failed toast.
        for (int id : new int[]{1, 4}) {
            open(id);
            install(R.string.download_failed);
            back();
        }
        assertFalse(new File(AppRule.worlds(), "castle").exists());
        assertTrue(old.exists());
        // No file named castle, nor any .part unpack folder, may remain in the app folder.
        assertEquals(0, appDir().list((dir, f) -> f.startsWith("castle") || f.endsWith(".part")).length);
    }

    void open(int id) throws Exception {
        RecyclerView rv = a.findViewById(R.id.rv_fragment02);
        // Waits for the list to load before its item ids are read.
        assertTrue(AppRule.waitFor(5000, () -> rv.getAdapter() != null));
        int row = 0;
        // Walks rows until the adapter's item id matches, so tests name maps by id whatever the
        // row order.
        while (rv.getAdapter().getItemId(row) != id) {
            row++;
        }
        AppRule.click(AppRule.row(rv, row));
        assertTrue(AppRule.waitFor(2000, () -> a.findViewById(R.id.btn_install_map) != null));
    }

    void install(int toast) throws Exception {
        // Cleared so an earlier identical toast cannot satisfy the wait.
        ShadowToast.reset();
        tap(R.id.btn_install_map);
        // Downloads run off the looper, so up to 10 seconds are allowed.
        assertTrue(AppRule.waitFor(10000, () -> a.getString(toast).equals(ShadowToast.getTextOfLatestToast())));
    }

    void tap(int id) {
        AppRule.click(a.findViewById(id));
    }

    void back() throws Exception {
        a.onBackPressed();
        // A short looper run lets the screen change finish.
        AppRule.waitFor(100, null);
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    int heart() {
        // The heart is the view's background; the drawable resource it was made from is compared.
        return shadowOf(a.findViewById(R.id.iv_fav_check).getBackground()).getCreatedFromResId();
    }

    File appDir() {
        // The app's public folder under games, named after app_name, where the script is saved.
        return Environment.getExternalStoragePublicDirectory("/games/" + a.getString(R.string.app_name));
    }
}
