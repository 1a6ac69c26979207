// The one-value holder that TypedHolder's header constructor (kind 6) reads.
package support

class ObjectBox(var content: Any?)
