/*
 * Holds the dialog and Facebook-share handling that screens use. Two methods build an argument
 * Bundle and show a dialog fragment under a tag, first dismissing any dialog of the same type
 * already under that tag. registerFacebookCallback sets up a share dialog whose results are
 * relayed to a caller's callback. The share dialog and its callback manager are kept as fields, so
 * a screen can open the dialog and pass activity results into the manager after registration.
 */
package app.viewmodel

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import app.dialog.EarnDialogFragment
import app.dialog.GenericAlertFragment
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.widget.ShareDialog

class DialogViewModel(app: Application): AndroidViewModel(app) {
    /**
     * Stays null until registerFacebookCallback runs.
     */
    var facebookDialog: ShareDialog? = null
    /**
     * Each registerFacebookCallback call replaces this with a fresh manager, so results must go to
     * the current one.
     */
    var callbackManager: CallbackManager? = null
    val dialogEvents = SingleLiveEvent<Boolean>(1)

        /**
         * The three values reach EarnDialogFragment only through its arguments, under the keys set
         * below.
         */
        fun showEarnDialog(
            enableAds: Boolean,
            enableLogin: Boolean,
            msgText: String,
            fragmentManager: FragmentManager
        ) {
            val bundle = Bundle()
            bundle.putBoolean("enableAds", enableAds)
            bundle.putBoolean("enableLogin", enableLogin)
            bundle.putString("msgText", msgText)
            val dialog = EarnDialogFragment()
            dialog.arguments = bundle
            // Dismissing with state loss allowed lets this run even after state is saved; the type
            // check leaves a different kind of fragment under the same tag in place.
            val prev = fragmentManager.findFragmentByTag("earnDialog")
            if (prev != null && prev is EarnDialogFragment) {
                prev.dismissAllowingStateLoss()
            }
            dialog.show(fragmentManager, "earnDialog")
        }

        /**
         * tagCode names the fragment in the manager, while code travels in the arguments as
         * tag_code; a null neg is stored as a null string.
         */
        fun showAlertDialog(
            fragmentManager: FragmentManager,
            tagCode: String,
            code: Int,
            title: String,
            msg: String,
            pos: String,
            neg: String?
        ) {
            val bundle = Bundle()
            bundle.putInt("tag_code", code)
            bundle.putString("alert_tit", title)
            bundle.putString("alert_msg", msg)
            bundle.putString("alert_pos", pos)
            bundle.putString("alert_neg", neg)
            val dialog = GenericAlertFragment()
            dialog.arguments = bundle
            val prev = fragmentManager.findFragmentByTag(tagCode)
            if (prev != null && prev is GenericAlertFragment) {
                prev.dismissAllowingStateLoss()
            }
            dialog.show(fragmentManager, tagCode)
        }

    /**
     * showLoading would receive each value posted to dialogEvents (true shows the loading dialog,
     * false dismisses it), but nothing in the app posts to dialogEvents, so it is never called.
     */
    fun observeDialogEvents(lifecycleOwner: LifecycleOwner, showLoading: (Boolean) -> Unit) {
        dialogEvents.observe(lifecycleOwner) { showLoading(it) }
    }


    /**
     * Wraps the caller's callback so that a null one simply drops the share result; the new
     * ShareDialog is bound to the given activity.
     */
    fun registerFacebookCallback(activity: Activity, callback: FacebookCallback<Sharer.Result>?) {
        callbackManager  = CallbackManager.Factory.create()
        val dialog = ShareDialog(activity)
        facebookDialog = dialog
        dialog.registerCallback(callbackManager!!, object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                callback?.onSuccess(result)
            }

            override fun onCancel() {
                callback?.onCancel()
            }

            override fun onError(error: FacebookException) {
                callback?.onError(error)
            }
        })
    }
}
