package com.rentenor.modsforminecraft;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.rentenor.modsforminecraft.jsonOnline.MapsRepositoryImpl;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import example.downloads.DownloadsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: serves the stand-in downloads.example from a folder around each test, forgets the
 * loaded maps and leaves the store unpaid after it.
 */
public class AppRule extends ExternalResource {

    private final File root;
    private DownloadsServer server;

    /**
     * @param root the folder served, or null for a test with downloads.example down
     */
    public AppRule(File root) {
        this.root = root;
    }

    @Override
    protected void before() throws Throwable {
        ReflectionHelpers.setStaticField(MapsRepositoryImpl.class, "instance", null);
        if (root != null) {
            server = DownloadsServer.start(root);
        }
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
        }
        BillingClient.setSellsForTest(false);
    }

    public static MainActivity startMain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(300, null);
        return activity;
    }

    /**
     * Minecraft's worlds folder, the stand-in for the host program.
     */
    public static File worlds() {
        return new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds");
    }

    /**
     * Runs the main looper, and the clock with it, until done answers true or the time is up.
     */
    public static boolean waitFor(long millis, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done != null && done.call()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /**
     * Scrolls the list to the row and returns the row's view once it is laid out.
     */
    public static View row(RecyclerView list, int position) throws Exception {
        waitFor(5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitFor(1000, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
