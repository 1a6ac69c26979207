// Stand-in for com.google.firebase.database.Transaction and MutableData (Firebase Realtime Database
// SDK): a handler reads and changes a location's data, and the stand-in's tree applies the change
// with no other write between that read and the write.
package com.google.firebase.database

import com.google.firebase.database.core.ObjectMapper
import com.google.firebase.database.core.Tree

object Transaction {
    class Result internal constructor(internal val data: MutableData?)

    interface Handler {
        fun doTransaction(currentData: MutableData): Result

        fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?)
    }

    @JvmStatic
    fun success(resultData: MutableData): Result = Result(resultData)

    @JvmStatic
    fun abort(): Result = Result(null)
}

class MutableData internal constructor(node: Any?) {
    /** Plain maps, lists and leaves, or an app model object once set. */
    var value: Any? = Tree.plain(node)

    fun <T> getValue(valueType: Class<T>): T? = ObjectMapper.fromPlain(ObjectMapper.toPlain(value), valueType)
}
