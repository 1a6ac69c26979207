package app.random

import java.util.Random

/**
 * Base of the platform-backed random in PlatformThreadLocalRandom: ints in a range, longs, and the backing Random.
 */
abstract class AbstractPlatformRandom {
    abstract fun nextInt(from: Int, until: Int): Int

    abstract fun nextLongBelow10000(): Long

    abstract fun nextLongFrom0Below10000(): Long

    abstract fun impl(): Random
}
