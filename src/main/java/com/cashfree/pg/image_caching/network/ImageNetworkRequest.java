/*
 * Downloads images as plain GET requests through the shared BaseNetworkRequest machinery, on a
 * static pool of three daemon threads shared by every instance, so at most three downloads run at
 * once and the rest queue.
 */
package com.cashfree.pg.image_caching.network;

import com.cashfree.pg.network.BaseNetworkRequest;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.NetworkConnection;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one image (GET of its address). The bytes go to the listener; the fetcher stores them
 * in the cache directory it names.
 */
public class ImageNetworkRequest extends BaseNetworkRequest {
    /**
     * Daemon threads so a queued or running download never keeps the JVM from exiting.
     */
    private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "cf-image-download");
        t.setDaemon(true);
        return t;
    });
    private final String url;
    private final File cacheDir;

    public ImageNetworkRequest(String url, File cacheDir) {
        super("ImageNetworkRequest", ContentType.APPLICATION_JSON, new NetworkConnection(), DOWNLOADS);
        this.url = url;
        this.cacheDir = cacheDir;
    }

    public void execute(String url) {
        // A null body makes NetworkConnection send a GET, and no extra headers are added.
        execute(url, null, Collections.emptyMap());
    }

    @Override
    public String getDescription() {
        // For example "ImageNetworkRequest <url> for <dir>", built from the identifier passed to
        // the superclass, the address and the cache directory.
        return getIdentifier() + " " + url + " for " + cacheDir;
    }
}
