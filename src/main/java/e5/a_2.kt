package e5

import java.util.Random

/**
 * Base of the platform-backed random in f5.a_2: ints in a range, longs, and the backing Random.
 */
abstract class a_2 {
    abstract fun d(from: Int, until: Int): Int

    abstract fun f(): Long

    abstract fun g(): Long

    abstract fun h(): Random
}
