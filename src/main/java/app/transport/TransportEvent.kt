// Minimal shape of the datatransport event (EventInternal and its EncodedPayload) that the copied
// builder in ZendenexDrawManager makes.
package app.transport

class EncodedPayload

class TransportEvent(
    val transportName: String?, val code: Int?, val encodedPayload: EncodedPayload?,
    val eventMillis: Long?, val uptimeMillis: Long?, val autoMetadata: Map<String, String>?)
