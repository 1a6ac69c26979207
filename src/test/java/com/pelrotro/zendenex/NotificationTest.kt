package com.pelrotro.zendenex

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.pelrotro.zendenex.fcm.ZendenexMessagingService
import com.pelrotro.zendenex.ui.StartGameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Issue 18: a pushed message is shown as a notification that opens the home screen; a new token is logged without its value. */
@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    @Before
    fun clearState() = Screens.reset()

    @Test
    fun messageIsPostedOnTheDefaultChannelAndOpensHome() {
        val service = Robolectric.setupService(ZendenexMessagingService::class.java)
        val manager = Screens.app.getSystemService(NotificationManager::class.java)
        // a data message alone shows nothing
        service.onMessageReceived(RemoteMessage.Builder("sender").addData("k", "v").build())
        assertEquals(0, shadowOf(manager).size())
        service.onMessageReceived(RemoteMessage.Builder("sender").setNotification("Game night", "Room JA18 is open").build())
        val shown = shadowOf(manager).allNotifications.single()
        val channel = Screens.app.getString(R.string.default_notification_channel_id)
        assertEquals(channel, shown.channelId)
        assertNotNull(manager.getNotificationChannel(channel))
        assertEquals("Game night", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Room JA18 is open", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(StartGameActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
        // a blank title falls back to the app's own
        service.onMessageReceived(RemoteMessage.Builder("sender").setNotification(" ", "Next game").build())
        assertEquals("Super Zendenex !", shadowOf(manager).allNotifications.single().extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // a new token is logged as refreshed, its value never
        service.onNewToken("token-ja18")
        val logs = ShadowLog.getLogsForTag("ZendenexMessagingService").map { it.msg }
        assertTrue("Refreshed token" in logs && logs.none { "token-ja18" in it })
    }
}
