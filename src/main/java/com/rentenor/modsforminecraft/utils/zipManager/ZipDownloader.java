/*
 * Extends the download task so that, once the inherited download succeeds, the zip's entries are
 * streamed into a <name>.part folder beside the downloaded file. That folder is then renamed over
 * the world folder. An exception or a failed rename deletes the part folder and makes the task
 * report false. The old world is deleted only after a part folder exists.
 */
package com.rentenor.modsforminecraft.utils.zipManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;

import com.rentenor.modsforminecraft.utils.jsManager.JsDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a map's zip like JsDownloader, then unpacks it into
 * games/com.mojang/minecraftWorlds/<name>, where Minecraft finds its worlds. The world is unpacked
 * beside the zip first and moved in only when whole.
 */
public class ZipDownloader extends JsDownloader {

    public ZipDownloader(Activity activity, Context context, ProgressDialog pDialog, String name, String extension, String zipExtension) {
        super(activity, context, pDialog, name, extension, false);
    }

    /**
     * Inner rather than static, so the task can call the outer unzip.
     */
    public class DownloadAsync extends DownloadJs {

        @Override
        protected Boolean doInBackground(String... urls) {
            // The && skips unzipping when the download failed.
            return super.doInBackground(urls) && unzip();
        }
    }

    private boolean unzip() {
        File world = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds/" + name);
        File part = new File(downloadedFile().getParentFile(), name + ".part");
        // Clears a part folder left by an earlier failed run, so no stale files get moved in.
        delete(part);
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(downloadedFile()));
            try {
                byte[] buffer = new byte[8192];
                // getNextEntry closes the previous entry, and read returns -1 at the end of the
                // current one, so each file gets only its own bytes.
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    File file = new File(part, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // An archive may list a file without a separate entry for its folder.
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                }
            } finally {
                in.close();
            }
            // An archive that yields no entries never creates part, so the installed world is left
            // as it was.
            if (part.isDirectory()) {
                delete(world);
                if (part.renameTo(world)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // The partly unpacked world is removed below.
        }
        delete(part);
        return false;
    }

    /**
     * Deletes recursively: listFiles gives null for a plain or missing file, which ends the
     * recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
