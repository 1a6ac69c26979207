package lockfree

/**
 * Marker stored as a node's next link once the node is removed; LinkedListNode.getNext() reads it as null.
 */
@JvmField
val REMOVED: Any = Any()
