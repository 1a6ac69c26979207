package app.coroutines

object DebugStrings {
    /**
     * The identity hash in hex, as the dispatcher's toString prints it.
     */
    @JvmStatic
    fun hexAddress(obj: Any): String = Integer.toHexString(System.identityHashCode(obj))
}
