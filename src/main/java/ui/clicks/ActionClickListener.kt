/*
 * Click listener shared by several screens, where the mode given at construction decides how
 * target and payload are cast and what a click does. Modes 0 and 1 act on sign-in screens: mode 0
 * opens the trouble-signing-in fragment and mode 1 starts a provider sign-in. Mode 2 and every
 * other value act on a GameRoomActivity to copy or share a game code. Every branch casts the
 * payload to String, so a mismatched target or payload throws ClassCastException on click rather
 * than at construction.
 */
package ui.clicks

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.firebase.ui.auth.ui.email.EmailActivity
import com.firebase.ui.auth.ui.email.TroubleSigningInFragment
import com.firebase.ui.auth.ui.idp.WelcomeBackIdpPrompt
import com.pelrotro.zendenex.ui.GameRoomActivity
import java.io.Serializable

class ActionClickListener(
    private val target: Any,
    private val payload: Serializable, private val mode: Int
): View.OnClickListener {
    // mode: 0 trouble signing in, 1 provider sign-in, 2 copy game code, else share game code
    override fun onClick(view: View) {
        when(mode) {
            1 -> {
                // Starts sign-in through the prompt's own handler and auth, passing the prompt as
                // the caller and the payload as the provider id.
                val welcomePrompt: WelcomeBackIdpPrompt = this.target as WelcomeBackIdpPrompt
                val providerId =
                    this.payload as String
                welcomePrompt.handler.startSignIn(
                    welcomePrompt.auth,
                    welcomePrompt,
                    providerId
                )
            }
            0 -> {
                // The target must be a Fragment whose host is an EmailActivity, and that activity
                // performs the fragment switch.
                val emailActivity: EmailActivity =
                    (this.target as Fragment).host as EmailActivity
                val troubleSigningInFragment =
                    TroubleSigningInFragment()
                val bundle = Bundle()
                val email: String =
                    this.payload as String
                // The email reaches the new fragment under the extra_email argument key.
                bundle.putString("extra_email", email)
                troubleSigningInFragment.arguments = bundle
                emailActivity.switchFragment(troubleSigningInFragment,
                    "TroubleSigningInFragment", true, true)
            }
            2 -> {
                val activity: GameRoomActivity = this.target as GameRoomActivity
                val gameCode = this.payload as String
                val clipboard: ClipboardManager =
                    activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip: ClipData = ClipData.newPlainText("game code", gameCode)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(
                    activity,
                    "Game code: $gameCode is copied",
                    Toast.LENGTH_SHORT
                ).show()
                // Analytics is optional: when it is null the code is still copied and only the
                // event is skipped.
                if (activity.analytics != null) {
                    activity.analytics!!.logEvent("game_room_screen", "code_copy")
                }
            }
            else -> {
                // Any mode other than 0, 1 or 2, such as 3 or -1, reaches this branch.
                val activity: GameRoomActivity = this.target as GameRoomActivity
                val shareText =
                    this.payload as String
                val sendIntent: Intent = Intent()
                sendIntent.setAction(Intent.ACTION_SEND)
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                sendIntent.setType("text/plain")
                val shareIntent: Intent =
                    Intent.createChooser(sendIntent, "Share game code")
                activity.startActivity(shareIntent)
                if (activity.analytics != null) {
                    activity.analytics!!.logEvent("game_room_screen", "link_share")
                }
                activity.binding.shareButton.startAnimation(activity.bounceAnimation)
            }
        }
    }
}
