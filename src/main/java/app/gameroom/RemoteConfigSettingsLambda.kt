/*
 * Sets the Firebase Remote Config minimum fetch interval to 3600 seconds, one hour, on a settings
 * builder.
 */
package app.gameroom

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

object RemoteConfigSettingsLambda : (FirebaseRemoteConfigSettings.Builder) -> Unit {
    override fun invoke(builder: FirebaseRemoteConfigSettings.Builder) {
        builder.apply { minimumFetchIntervalInSeconds = 3600L }
    }
}
