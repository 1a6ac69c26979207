package com.pelrotro.zendenex.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ui.StartGameActivity

/**
 * Firebase Messaging to handle received messages.
 */
class ZendenexMessagingService : FirebaseMessagingService() {
  /**
   * Called when message is received.
   *
   * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
   */
  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    Log.d(
      TAG, "From: " + remoteMessage.from
    )

    // The data payload is only logged. Only the notification part produces a visible notification.
    if (remoteMessage.data.isNotEmpty()) {
      Log.d(TAG, "Message data payload: " + remoteMessage.data)
    }

    val notification = remoteMessage.notification
    if (notification != null) {
      Log.d(TAG, "Message Notification Body: " + notification.body)
      // A notification without a body is dropped and nothing is shown.
      val notificationBody = notification.body ?: return

      val notificationTitle = notification.title
      val intent = Intent(this, StartGameActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      // Android 12 and later require a mutability flag, and FLAG_IMMUTABLE is passed on every
      // version. FLAG_ONE_SHOT lets the intent fire only once.
      val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        PendingIntent.getActivity(
          this, 0 /* Request code */, intent,
          PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        ) else
        PendingIntent.getActivity(
          this, 0 /* Request code */, intent,
          PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
      val channelId = getString(R.string.default_notification_channel_id)
      // A null or blank title falls back to the app's fixed title.
      val title =
        if (notificationTitle == null || notificationTitle.isBlank()) "Super Zendenex !"
        else notificationTitle
      val defaultSoundUri = RingtoneManager.getDefaultUri(
        RingtoneManager.TYPE_NOTIFICATION
      )
      val notificationBuilder = NotificationCompat.Builder(this, channelId)
      notificationBuilder.setSmallIcon(R.drawable.ic_stat_name)
      notificationBuilder.setContentTitle(title)
      notificationBuilder.setContentText(notificationBody)
      notificationBuilder.setAutoCancel(true)
      // The builder puts the sound on its notification with the default stream, so the system picks
      // the volume stream from the notification audio attributes (sonification, notification usage).
      notificationBuilder.setSound(defaultSoundUri)
      notificationBuilder.setContentIntent(pendingIntent)
      val notificationManager =
        getSystemService(NOTIFICATION_SERVICE) as NotificationManager

      // Since android Oreo notification channel is needed.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = NotificationChannel(
          channelId,
          getString(R.string.default_notification_channel_name),
          NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationManager.createNotificationChannel(channel)
      }
      // The fixed id 0 makes each new message replace the previous notification.
      notificationManager.notify(
        0 /* ID of notification */,
        notificationBuilder.build()
      )
    }
  }

  override fun onNewToken(token: String) {
    // The token value itself is never logged.
    Log.d(TAG, "Refreshed token")

    sendRegistrationTokenToServer(token)
  }

  /**
   * Only logs that a new token is available.
   *
   * @param token The new token.
   */
  @Suppress("UNUSED_PARAMETER")
  private fun sendRegistrationTokenToServer(token: String) {
    Log.d(TAG, "sendRegistrationTokenToServer()")
  }

  companion object {
    private const val TAG = "ZendenexMessagingService"
  }
}
