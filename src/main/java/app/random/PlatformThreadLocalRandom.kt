/*
 * Implements AbstractPlatformRandom with ThreadLocalRandom.current(), which is fetched on every
 * call so that each calling thread uses its own generator.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class PlatformThreadLocalRandom : AbstractPlatformRandom() {

    /**
     * until is exclusive; from >= until throws IllegalArgumentException.
     */
    override fun nextInt(from: Int, until: Int): Int =
        ThreadLocalRandom.current().nextInt(from, until)

    /**
     * Range 0..9999, the same as nextLongFrom0Below10000().
     */
    override fun nextLongBelow10000(): Long =
        ThreadLocalRandom.current().nextLong(10000)

    /**
     * The bound 0 is inclusive and 10000 is exclusive, giving 0 to 9999.
     */
    override fun nextLongFrom0Below10000(): Long =
        ThreadLocalRandom.current().nextLong(0, 10000)

    /**
     * The returned instance belongs to the calling thread.
     */
    override fun impl(): Random = ThreadLocalRandom.current()
}
