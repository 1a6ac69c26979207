package app.gameroom

import android.content.Intent
import android.view.View
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ui.GameSelectActivity
import com.pelrotro.zendenex.ui.SettingsActivity
import com.pelrotro.zendenex.ui.StartGameActivity
import app.zendenex.ui.DoAction
import app.dialog.ShareAppDialogFragment

/**
 * action: 0 play, 1 settings, 2 earn dialog, 3 login, any other value share.
 */
class StartGameClickListener(val activity: StartGameActivity, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                activity.startActivity(Intent(activity, GameSelectActivity::class.java).apply {
                    putExtra("do_action", DoAction.NO_ACTION)
                });
                activity.analytics?.logEvent("start_game_screen", "play_clicked")
            }
            1 -> {

                // It goes through a result launcher instead of startActivity, so the settings
                // result returns to this screen.
                activity.`settingsLauncher`.launch(Intent(activity, SettingsActivity::class.java))
                activity.analytics?.logEvent("start_game_screen", "settings_clicked")

            }
            2 -> {

                // The earn dialog mirrors which earning buttons are visible on this screen right
                // now: the ad (a rewarded ad is loaded) and the login button (not yet signed in).
                val enableAds = activity.`binding`.rewardButton.visibility == View.VISIBLE
                val enableLogin = activity.`binding`.button1.visibility == View.VISIBLE
                val message = activity.getString(R.string.earn_coins)
                activity.`dialogViewModel`.showEarnDialog(enableAds, enableLogin, message, activity.supportFragmentManager)
            }
            3 -> {
                activity.startLogin()

            }
            else -> {
                val dialogFragment = ShareAppDialogFragment()
                val tag = "shareAppDialog"
                val supportFragmentManager = activity.supportFragmentManager
                val existing = supportFragmentManager.findFragmentByTag(tag)
                // A share dialog still showing under this tag is dismissed first.
                // dismissAllowingStateLoss does not throw if state was already saved.
                if (existing != null && existing is ShareAppDialogFragment) {
                    existing.dismissAllowingStateLoss()
                }
                dialogFragment.show(supportFragmentManager, tag)

                activity.analytics?.logEvent("start_game_screen", "share_clicked")
            }
        }
    }


}
