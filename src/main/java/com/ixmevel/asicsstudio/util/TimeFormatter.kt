package com.ixmevel.asicsstudio.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.util.Locale

/**
 * Device and app facts the web client sends with each request, the partner-app check, and the
 * m:ss form of a duration in seconds.
 */
object TimeFormatter {
    /** versionName and versionCode of AndroidManifest.xml. */
    private const val VERSION_NAME = "1.0"
    private const val VERSION_CODE = 1
    private const val PARTNER_APP_PACKAGE = "com.example.partner.running"

    @JvmStatic
    fun osName(): String = "Android"

    @JvmStatic
    fun osVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun appVersion(): String = VERSION_NAME

    @JvmStatic
    fun appBuildString(): String = VERSION_CODE.toString()

    /** Users of the partner app have an account already, so they are shown the login first. */
    @JvmStatic
    fun isRunKeeperInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(PARTNER_APP_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun shouldShowLoginFirst(context: Context): Boolean = isRunKeeperInstalled(context)

    /** 75 gives "1:15", 3600 gives "60:00". */
    @JvmStatic
    fun format(seconds: Long): String = String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
}
