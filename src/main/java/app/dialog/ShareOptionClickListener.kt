/*
 * Handles taps in the share dialog by option id: 0 closes it, 1 opens a plain-text share chooser,
 * and any other value shows a link share dialog. Both share paths dismiss the dialog first. They
 * then reach the host through the fragment's listener, treat it as StartGameActivity, and log an
 * analytics event. When listener is null, the dialog is dismissed and nothing else happens.
 */
package app.dialog

import android.content.Intent
import android.net.Uri
import android.view.View
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.pelrotro.zendenex.ui.StartGameActivity

class ShareOptionClickListener(
    val dialog: ShareAppDialogFragment,

    val optionId: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (optionId) {
            0 -> {
                dialog.dismiss()
                return
            }
            1 -> {
                // Invite
                dialog.dismiss()
                // listener is assigned in onAttach. It can still be read after dismiss because it
                // is a field of the fragment object.
                val listener: ShareAppListener? = dialog.listener
                if (listener != null) {
                    val activity: StartGameActivity = listener as StartGameActivity
                    // ACTION_SEND with a text/plain type lets any app that accepts shared text
                    // handle it, and createChooser lets the user pick which one.
                    val shareIntent: Intent = Intent()
                    shareIntent.setAction("android.intent.action.SEND")
                    shareIntent.putExtra(
                        "android.intent.extra.TEXT",
                        "Download the Super Zendenex app for playing zendenex online with friends or create a board with 90 numbers to play offline. https://invite.example/app"
                    )
                    shareIntent.setType("text/plain")
                    activity.startActivity(
                        Intent.createChooser(
                            shareIntent,
                            "Share Super Zendenex"
                        )
                    )
                    // Logged after the chooser starts, and only when the activity's analytics
                    // object is non-null.
                    val analytics = activity.analytics
                    if (analytics != null) {
                        analytics.logEvent("start_game_screen", "share_oth_clicked")
                    }
                }
                return
            }
            else -> {
                dialog.dismiss()
                val listener: ShareAppListener? = dialog.listener
                if (listener != null) {
                    val activity: StartGameActivity = listener as StartGameActivity
                    // If the view model holds no share dialog, nothing is shown, but the analytics
                    // event below is still logged.
                    val shareDialog = activity.dialogViewModel.facebookDialog
                    if (shareDialog != null) {
                        // Link content: url, hashtag and quote
                        val content = ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse("https://invite.example/app"))
                            .setShareHashtag(ShareHashtag.Builder().setHashtag("#SuperZendenex").build())
                            .setQuote("Download the new Super Zendenex app for playing zendenex online with friends. You can also create a board with 90 numbers, where app would announce the numbers and you can play with actual slips")
                            .build()
                        // The dialog picks the first mode that can show the content; its result
                        // reaches the callback registered through the CallbackManager.
                        shareDialog.show(content)
                    }
                    val analytics = activity.analytics
                    if (analytics != null) {
                        analytics.logEvent("start_game_screen", "share_fb_clicked")
                    }
                }
                return
            }
        }
    }
}
