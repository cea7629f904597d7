/*
 * Reports whether a package is installed by asking PackageManager for its info; only the not-found
 * exception becomes false.
 */
package com.lordafen.aepssdk.util

import android.content.Context
import android.content.pm.PackageManager

object PackageChecker {
    /** Whether an app with this package name is installed. */
    fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
