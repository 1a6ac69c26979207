// Stand-in for com.facebook.FacebookException (Facebook SDK core).
package com.facebook

open class FacebookException(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause)
