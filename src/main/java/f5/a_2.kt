package f5

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class a_2 : e5.a_2() {

    /**
     * until is exclusive; from >= until throws IllegalArgumentException.
     */
    override fun d(from: Int, until: Int): Int =
        ThreadLocalRandom.current().nextInt(from, until)

    /**
     * Range 0..9999, the same as g().
     */
    override fun f(): Long =
        ThreadLocalRandom.current().nextLong(10000)

    override fun g(): Long =
        ThreadLocalRandom.current().nextLong(0, 10000)

    override fun h(): Random = ThreadLocalRandom.current()
}
