// Stand-in for Cloud Firestore (com.google.firebase.firestore: FirebaseFirestore, CollectionReference,
// DocumentReference, DocumentSnapshot, settings classes): no server; documents live in one in-memory map
// for the process. get/set return Tasks of the real play-services-tasks, completed on the
// main looper; toObject maps a document into the app's model classes.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.completeLater
import com.google.firebase.failLater
import com.google.firebase.database.core.ObjectMapper

class FirebaseFirestore private constructor() {

    var firestoreSettings: FirebaseFirestoreSettings = FirebaseFirestoreSettings.Builder().build()

    internal val documents = HashMap<String, LinkedHashMap<String, Any?>>()

    /** Stand-in setting for tests: false makes every read fail, as with no network. */
    var online = true

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath.trim('/'))

    companion object {
        private val shared by lazy { FirebaseFirestore() }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared
    }
}

class CollectionReference internal constructor(private val firestore: FirebaseFirestore, private val path: String) {
    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, path, documentPath)
}

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val collectionPath: String,
    val id: String
) {
    private val path: String
        get() = "$collectionPath/$id"

    fun get(): Task<DocumentSnapshot> {
        if (!firestore.online) return failLater(Exception("Failed to get document because the client is offline."))
        val data = synchronized(firestore.documents) { firestore.documents[path]?.let { LinkedHashMap(it) } }
        return completeLater(DocumentSnapshot(id, data))
    }

    /** Replaces the whole document. */
    fun set(data: Any): Task<Void> {
        val map = plainFields(data)
        synchronized(firestore.documents) {
            firestore.documents[path] = LinkedHashMap(map)
        }
        return completeLater(null)
    }

    /** The document's fields as plain values. */
    private fun plainFields(data: Any): Map<String, Any?> {
        if (data is Map<*, *>) {
            val out = LinkedHashMap<String, Any?>()
            for ((k, v) in data) out[k as String] = ObjectMapper.toPlain(v)
            return out
        }
        @Suppress("UNCHECKED_CAST")
        return ObjectMapper.toPlain(data) as? Map<String, Any?>
            ?: throw IllegalArgumentException("Invalid data. Data must be a Map or a custom object")
    }
}

class DocumentSnapshot internal constructor(val id: String, private val fields: Map<String, Any?>?) {
    fun get(field: String): Any? = fields?.get(field)

    fun <T> toObject(valueType: Class<T>): T? = if (fields == null) null else ObjectMapper.fromPlain(fields, valueType)
}

interface LocalCacheSettings

class MemoryCacheSettings private constructor() : LocalCacheSettings {
    class Builder {
        fun build(): MemoryCacheSettings = MemoryCacheSettings()
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class PersistentCacheSettings private constructor() : LocalCacheSettings {
    class Builder {
        fun build(): PersistentCacheSettings = PersistentCacheSettings()
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class FirebaseFirestoreSettings private constructor() {
    class Builder {
        /** Documents live in memory for the process whichever cache is asked for. */
        fun setLocalCacheSettings(settings: LocalCacheSettings): Builder = this

        fun build(): FirebaseFirestoreSettings = FirebaseFirestoreSettings()
    }
}
