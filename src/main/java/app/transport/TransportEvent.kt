// The datatransport event (EventInternal and its EncodedPayload) that ZendenexDrawManager's event
// builder makes.
package app.transport

class EncodedPayload

class TransportEvent(
    val transportName: String?, val code: Int?, val encodedPayload: EncodedPayload?,
    val eventMillis: Long?, val uptimeMillis: Long?, val autoMetadata: Map<String, String>?)
