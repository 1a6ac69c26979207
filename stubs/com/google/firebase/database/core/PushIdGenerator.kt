// Part of the stand-in for the Firebase Realtime Database SDK: makes push() keys, 20-character strings
// that sort (as plain strings) in the order they were made: 8 characters of the clock in milliseconds,
// then 12 random characters that count up when two keys are made in the same millisecond.
package com.google.firebase.database.core

import java.security.SecureRandom

object PushIdGenerator {
    /** 64 characters in ascending ASCII order, so string order follows numeric order. */
    private const val ALPHABET = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
    private val random = SecureRandom()
    private var lastTime = -1L
    private val tail = IntArray(12)

    @Synchronized
    fun next(): String {
        var now = System.currentTimeMillis()
        if (now < lastTime) now = lastTime
        if (now == lastTime) {
            // Same millisecond: count the tail up by one so the key still sorts after the last one.
            var i = tail.size - 1
            while (i >= 0 && tail[i] == 63) { tail[i] = 0; i-- }
            if (i < 0) { now = lastTime + 1; fillRandom() } else tail[i]++
        } else fillRandom()
        lastTime = now
        val sb = StringBuilder(20)
        var t = now
        val head = CharArray(8)
        for (i in 7 downTo 0) { head[i] = ALPHABET[(t % 64).toInt()]; t /= 64 }
        sb.append(head)
        for (v in tail) sb.append(ALPHABET[v])
        return sb.toString()
    }

    private fun fillRandom() {
        for (i in tail.indices) tail[i] = random.nextInt(64)
    }
}
