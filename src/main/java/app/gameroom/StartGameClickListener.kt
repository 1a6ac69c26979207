package app.gameroom

import android.content.Intent
import android.os.Bundle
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
                activity.`launcherThree`.launch(Intent(activity, SettingsActivity::class.java))
                activity.analytics?.logEvent("start_game_screen", "settings_clicked")

            }
            2 -> {

                // The earn dialog mirrors which earning buttons are visible on this screen right
                // now: the ad (a rewarded ad is loaded) and the login button (not yet signed in).
                val show1 = activity.`binding`.rewardButton.visibility == View.VISIBLE
                val show2 = activity.`binding`.button1.visibility == View.VISIBLE
                val message = activity.getString(R.string.earn_coins)
                activity.`dialogViewModel`.showEarnDialog(show1, show2, message, activity.supportFragmentManager)
            }
            3 -> {
                activity.startLogin()

            }
            else -> {
                val dialogFragment = ShareAppDialogFragment()
                val bundle = Bundle()
                val tag2 = "shareAppDialog"
                val supportFragmentManager = activity.supportFragmentManager
                val findFragmentByTag = supportFragmentManager.findFragmentByTag(tag2)
                // A share dialog still showing under this tag is dismissed first.
                // dismissAllowingStateLoss does not throw if state was already saved.
                if (findFragmentByTag != null && findFragmentByTag is ShareAppDialogFragment) {
                    findFragmentByTag.dismissAllowingStateLoss()
                }
                dialogFragment.show(supportFragmentManager, tag2)

                activity.analytics?.logEvent("start_game_screen", "share_clicked")
            }
        }
    }


}
