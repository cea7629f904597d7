/*
 * Stores and reads image bytes on disk, and does all file work on the given executor so callers
 * never block. put writes a file and sets its date, get reads it back or yields null, and trim
 * keeps the newest entries. With a single-threaded executor these run in call order.
 */
package com.cashfree.pg.image_caching.database;

import android.content.Context;

import com.cashfree.pg.base.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;

/**
 * Image bytes in files under the app's cache directory, one file per key, named by the key's
 * SHA-1. A file's time is its entry's age; trim keeps the newest MAX_ENTRIES.
 */
public class ImageDiskCache {
    public static final int MAX_ENTRIES = 100;
    private final File dir;
    private final ExecutorService executor;

    public ImageDiskCache(Context context, ExecutorService executor) {
        // The directory is created by put, so get and trim find no directory until the first
        // successful write.
        this.dir = new File(context.getCacheDir(), "cf_images");
        this.executor = executor;
    }

    public File getCacheDir() {
        return dir;
    }

    /** Gives the stored bytes, or null on a miss, to the callback on the executor. */
    public void get(String key, Callback<byte[]> callback) {
        executor.execute(() -> {
            File f = fileOf(key);
            byte[] data = null;
            try {
                // A missing file and a read error both end as null, so callers cannot tell a miss
                // from a failure.
                if (f.isFile()) data = Files.readAllBytes(f.toPath());
            } catch (IOException e) {
                data = null;
            }
            callback.onResult(data);
        });
    }

    public void put(String key, byte[] data, long epochSeconds) {
        executor.execute(() -> {
            File f = fileOf(key);
            // If the directory cannot be made, the write is skipped with no error raised.
            if (!dir.isDirectory() && !dir.mkdirs()) return;
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(data);
            } catch (IOException e) {
                // A failed write removes the partial file, so a later get does not return
                // truncated bytes.
                f.delete();
                return;
            }
            // Sets the age that trim sorts by; seconds become milliseconds, e.g. 1700 gives
            // 1700000.
            f.setLastModified(epochSeconds * 1000L);
        });
    }

    /** Deletes the oldest entries beyond MAX_ENTRIES. */
    public void trim() {
        executor.execute(() -> {
            File[] files = dir.listFiles();
            if (files == null || files.length <= MAX_ENTRIES) return;
            // Newest first, so indexes from MAX_ENTRIES on are the oldest entries; with 103 files,
            // the three oldest are deleted.
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
            for (int i = MAX_ENTRIES; i < files.length; i++) files[i].delete();
        });
    }

    private File fileOf(String key) {
        try {
            StringBuilder name = new StringBuilder();
            // SHA-1 gives 20 bytes, written as 40 hex characters, which makes a valid file name
            // for any key.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8))) {
                name.append(String.format("%02x", b));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
