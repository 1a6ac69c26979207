// The Facebook SDK app-events store (AccessTokenAppIdPair, AppEvent, PersistedEvents,
// SessionEventsState) as ConfigHolder uses it.
package events

data class AccessTokenAppIdPair(val accessTokenString: String?, val applicationId: String)

class Event(val name: String)

class EventBatch(@JvmField val eventMap: HashMap<AccessTokenAppIdPair, List<Event>>)

/** The events of one access token and app id, kept until they are flushed. */
class SessionStore(val attributionId: String, val deviceId: String) {
    private val events = ArrayList<Event?>()

    fun addEvent(event: Event?) {
        events.add(event)
    }

    fun eventCount(): Int = events.size
}
