// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging): a message with a
// sender, a data map and an optional notification part (title, body), built with RemoteMessage.Builder.
package com.google.firebase.messaging

class RemoteMessage private constructor(
    val from: String?,
    val data: Map<String, String>,
    val notification: Notification?
) {
    class Notification(val title: String?, val body: String?)

    class Builder(private val to: String) {
        private val data = LinkedHashMap<String, String>()
        private var notification: Notification? = null

        fun addData(key: String, value: String): Builder = apply { data[key] = value }

        /** The notification part that the FCM server would attach. */
        fun setNotification(title: String?, body: String?): Builder = apply { notification = Notification(title, body) }

        fun build(): RemoteMessage = RemoteMessage(to, LinkedHashMap(data), notification)
    }
}
