// Stand-in for the AppUpdater library, which no registry here serves: it always answers "no update".
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    /**
     * The real enum has more error values; only this one is here.
     */
    NETWORK_NOT_AVAILABLE
}
