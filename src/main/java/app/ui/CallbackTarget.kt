package app.ui

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.pelrotro.zendenex.R
import prefs.PrefsHelper

/**
 * Holds the object a callback reports to (a view model or an activity). As the listener of the
 * single read of config/android/gCodeVer it stores the latest version code, which the create-room
 * version check reads.
 */
class CallbackTarget(@JvmField val target: Any?) : ValueEventListener {

    override fun onDataChange(snapshot: DataSnapshot) {
        val versionCode = snapshot.getValue(Long::class.java) ?: return
        val app = (target as AndroidViewModel).getApplication<Application>()
        PrefsHelper.saveLong(app.getString(R.string.latest_version_code), versionCode)
    }

    override fun onCancelled(error: DatabaseError) {
        Log.w("ZendenexFirebase", "gCodeVer read cancelled: $error")
    }
}
