/*
 * Tests earning coins from the earn dialog's rewarded ad, on the home screen and on the
 * game-select screen. Each test sets RewardedAd.rewardAmount and fill, gives an anonymous session
 * a wallet with a known balance, and waits until the screen has both an ad and that balance. Then
 * it clicks the reward button and the dialog's ad button. It checks the popup text, the balance
 * held by the view model and the one stored in Firestore, and on the home screen also that a new
 * ad replaces the one used and that the popup closes.
 */
package com.pelrotro.zendenex

import android.widget.TextView
import app.dialog.EarnDialogFragment
import app.dialog.RewardDialogFragment
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.pelrotro.zendenex.ui.GameSelectActivity
import com.pelrotro.zendenex.ui.StartGameActivity
import androidx.fragment.app.FragmentActivity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prefs.PrefsHelper

/** Issue 8: earn coins by watching a rewarded ad from the earn dialog; the reward reaches the wallet and the popup. */
@RunWith(RobolectricTestRunner::class)
class EarnCoinsTest {
    @Before
    fun clearState() = Screens.reset()


    /** An anonymous session whose wallet (anonymous_users/<fresh id>) holds [coins]. */
    private fun anonymousWallet(coins: Int): String {
        // nanoTime makes a new wallet id on each call, so balances from earlier tests never carry
        // over.
        val id = "anon${System.nanoTime()}"
        PrefsHelper.preferences().edit().putString(Screens.app.getString(R.string.anonymous_uid), id).commit()
        // The wallet and the stored uid are written before sign-in, so the screen finds the
        // balance at once.
        FirebaseFirestore.getInstance().collection("anonymous_users").document(id).set(mapOf("coins" to coins, "type" to "Anonymous"))
        FirebaseAuth.getInstance().signInAnonymously()
        // Waits until the session is anonymous, because the anonymous_users wallet is chosen only
        // then.
        Screens.waitFor { FirebaseAuth.getInstance().currentUser?.isAnonymous == true }
        return id
    }

    private fun storedCoins(id: String): Number? {
        // Stays null until the read succeeds, and waitFor polls on that; a document without coins
        // therefore keeps waiting until waitFor gives up.
        var coins: Number? = null
        FirebaseFirestore.getInstance().collection("anonymous_users").document(id).get()
            .addOnSuccessListener { coins = it.get("coins") as Number? }
        Screens.waitFor { coins != null }
        return coins
    }

    private fun popupText(activity: FragmentActivity): String? {
        // Null while the reward popup is not shown; the text view is looked up by its id inside
        // the popup's view.
        val popup = activity.supportFragmentManager.findFragmentByTag("rewardDisplayDialog") as RewardDialogFragment? ?: return null
        return popup.view?.findViewById<TextView>(2131361996)?.text?.toString()
    }

    @Test
    fun watchAdFromHomeEarnDialog() {
        // Sets the reward each watched ad pays and lets the ad load.
        RewardedAd.rewardAmount = 25
        RewardedAd.fill = true
        val id = anonymousWallet(40)
        val home = Screens.open(StartGameActivity::class.java)
        // Both the loaded ad and the balance of 40 must be in place before the click, or the earn
        // dialog's ad button would have nothing to show.
        assertTrue(Screens.waitFor { home.rewardedAd != null && home.startGameViewModel.transactions.value?.fsUsers?.coins == 40 })
        val firstAd = home.rewardedAd

        home.binding.rewardButton.performClick()
        Screens.run(100)
        val earn = home.supportFragmentManager.findFragmentByTag("earnDialog") as EarnDialogFragment
        assertEquals(View.VISIBLE, earn.binding.adButton.visibility)
        earn.binding.adButton.performClick()

        assertTrue(Screens.waitFor { popupText(home) != null })
        assertEquals("25 Coins", popupText(home)!!.trim())
        // 40 + 25 = 65, both in the view model and in Firestore.
        assertEquals(65, home.startGameViewModel.transactions.value!!.fsUsers.coins)
        assertEquals(65, storedCoins(id)!!.toInt())
        // The used ad is dropped and a fresh one loaded.
        assertTrue(Screens.waitFor { home.rewardedAd != null })
        // A different object, so the ad was loaded again and not reused.
        assertNotSame(firstAd, home.rewardedAd)

        // The popup's button closes it.
        val popup = home.supportFragmentManager.findFragmentByTag("rewardDisplayDialog") as RewardDialogFragment
        popup.requireView().findViewById<View>(2131361914).performClick()
        Screens.run(100)
        // Closed means the dialog is gone or no longer showing.
        assertTrue(popup.dialog == null || !popup.dialog!!.isShowing)
    }

    @Test
    fun watchAdFromGameSelectMoreCoins() {
        RewardedAd.rewardAmount = 15
        RewardedAd.fill = true
        val id = anonymousWallet(5)
        val select = Screens.open(GameSelectActivity::class.java)
        assertTrue(Screens.waitFor { select.rewardedAd != null && select.gameSelectViewModel.transactions.value?.fsUsers?.coins == 5 })

        select.binding.rewardButton.performClick()
        Screens.run(100)
        val earn = select.supportFragmentManager.findFragmentByTag("earnDialog") as EarnDialogFragment
        earn.binding.adButton.performClick()

        assertTrue(Screens.waitFor { popupText(select) != null })
        assertEquals("15 Coins", popupText(select)!!.trim())
        // 5 + 15 = 20 in the stored wallet.
        assertEquals(20, storedCoins(id)!!.toInt())
    }
}
