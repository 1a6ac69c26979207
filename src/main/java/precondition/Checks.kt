// Minimal shape of the precondition check that TypedHolder's copied constructor (kind 23) calls.
package precondition

import androidx.core.util.Preconditions

object Checks {
    @JvmStatic
    fun <T> checkNotNull(reference: T, message: String): T = Preconditions.checkNotNull(reference, message)
}
