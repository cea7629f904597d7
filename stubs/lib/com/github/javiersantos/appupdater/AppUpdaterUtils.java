// Stand-in for the AppUpdater library, which no registry here serves: it always answers "no update".
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

/**
 * Plain stand-in: start() reports, on the main thread, that the latest version is the installed one
 * and that no update is available.
 */
public class AppUpdaterUtils {
    private final Context context;
    private UpdateListener listener;

    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Unlike the real library, nothing is looked up: onSuccess always gets the installed version
     * and false, and onFailed never runs.
     */
    public void start() {
        final Update installed = new Update(AppUpdater.installedVersion(context));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onSuccess(installed, false);
        });
    }
}
