// Minimal shape of the one-value holder that TypedHolder's copied header constructor (kind 6) reads.
package support

class ObjectBox(var content: Any?)
