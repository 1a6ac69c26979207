/*
 * Funnels every helper into logEvent(params, name), which forwards to the FirebaseAnalytics
 * instance in a nullable field. Until that field is assigned, each event and setUserId call is
 * silently dropped.
 */
package analytics

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import app.ui.CallbackTarget
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's analytics wrapper. Every event goes to Firebase Analytics; a screen's events carry the
 * screen as the event name and what was done under "action" (and "label" when given).
 */
class AnalyticsLogger {
    var callbackTarget: CallbackTarget? = null
    var firebaseAnalytics: FirebaseAnalytics? = null

    fun logEvent(params: Bundle?, name: String) {
        firebaseAnalytics?.logEvent(name, params)
    }

    fun logEvent(screen: String, action: String?) {
        // A null action is still put in the bundle under the key action.
        logEvent(bundleOf("action" to action), screen)
    }

    fun logEvent(screen: String, action: String, label: String) {
        logEvent(bundleOf("action" to action, "label" to label), screen)
    }

    fun logBuyTicketsEvent(value: Double) {
        logEvent(bundleOf("value" to value, "virtual_currency_name" to "Coins", "item_name" to "tickets"), "buy_tickets")
    }

    fun logCoinsEarned(amount: Int) {
        // The Int amount becomes a Double value, so 5 coins is logged as 5.0.
        logEvent(bundleOf("value" to amount.toDouble(), "virtual_currency_name" to "Coins"), "earn_virtual_currency")
    }

    fun logCoinsSpent(amount: Double, currency: String, itemName: String) {
        logEvent(bundleOf("value" to amount, "virtual_currency_name" to currency, "item_name" to itemName), "spend_virtual_currency")
    }

    fun setUserId(id: String?) {
        firebaseAnalytics?.setUserId(id)
    }

    fun trackScreen(activity: Activity) {
        // screen_name is the class name without its package; screen_class is the fully qualified
        // name.
        logEvent(bundleOf("screen_name" to activity.javaClass.simpleName, "screen_class" to activity.javaClass.name), "screen_view")
    }
}
