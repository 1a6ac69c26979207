// Stand-in for the Play In-App Update API's AppUpdateOptions / AppUpdateType (com.google.android.play:
// app-update): the key of the default (immediate) update type.
package com.google.android.play.core.appupdate

object AppUpdateType {
    const val IMMEDIATE = "immediate"

    @JvmStatic
    fun defaultKey(): String = IMMEDIATE
}
