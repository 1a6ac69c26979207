package com.pelrotro.zendenex.ui

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.pelrotro.zendenex.R
import prefs.PrefsHelper

/**
 * Remote Config's fetchAndActivate result, on the splash screen: the gift and chat button flags
 * (activated values, else the defaults of res/xml/remote_config_defaults.xml) are stored where the
 * game-select screen reads them. A value below 0 hides the button there.
 */
class RemoteConfigFetchListener(private val mode: Int, private val activity: SplashActivity) :
    OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        val remoteConfig = Firebase.remoteConfig
        PrefsHelper.preferences().edit()
            .putInt(activity.getString(R.string.pref_show_gift_btn), remoteConfig.getLong("show_gift_btn").toInt())
            .putInt(activity.getString(R.string.pref_show_chat_btn), remoteConfig.getLong("show_chat_btn").toInt())
            .apply()
    }
}
