package lockfree

import app.mainhandler.MainHandlerService
import java.util.ServiceConfigurationError

/**
 * Holds the service instances bundled with the app, collected once.
 */
object ServiceRegistry {
    @JvmField
    val services: Collection<MainHandlerService> = run {
        // Any failure while building the list is rethrown as ServiceConfigurationError.
        val iterator = try {
            arrayOf(MainHandlerService()).asList().iterator()
        } catch (e: Throwable) {
            throw ServiceConfigurationError(e.message, e)
        }
        // Built once into a list when the object is initialised.
        iterator.asSequence().toList()
    }
}
