// Stand-in for the AppUpdater library, which no registry here serves: it always answers "no update".
package com.github.javiersantos.appupdater.objects;

/** Plain stand-in: the version the check found. */
public class Update {
    private final String latestVersion;

    public Update(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    /**
     * Only the version is kept; the real Update also carries more, such as release notes and a
     * download URL.
     */
    public String getLatestVersion() {
        return latestVersion;
    }
}
