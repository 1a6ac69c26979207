package helpers

/** The coroutine job held by the play screen. */
typealias SharedHelper = kotlinx.coroutines.Job
