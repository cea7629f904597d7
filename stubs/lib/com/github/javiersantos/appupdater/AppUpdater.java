// Stand-in for the AppUpdater library, which no registry here serves: it always answers "no update".
package com.github.javiersantos.appupdater;

import android.app.AlertDialog;
import android.content.Context;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

/**
 * Plain stand-in: start() finds no update, so it shows nothing unless showAppUpdated(true) asked
 * for the "up to date" message.
 */
public class AppUpdater {
    private final Context context;
    private UpdateFrom updateFrom = UpdateFrom.GOOGLE_PLAY;
    private Display display = Display.DIALOG;
    private boolean showAppUpdated;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        this.updateFrom = updateFrom;
        return this;
    }

    public AppUpdater setDisplay(Display display) {
        this.display = display;
        return this;
    }

    public AppUpdater showAppUpdated(Boolean show) {
        showAppUpdated = Boolean.TRUE.equals(show);
        return this;
    }

    /**
     * Unlike the real AppUpdater, which looks up the latest version at the chosen source, this
     * start() checks nothing and ignores updateFrom and display.
     */
    public void start() {
        if (showAppUpdated) {
            new AlertDialog.Builder(context).setMessage("You have the latest version: " + installedVersion(context))
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    static String installedVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
