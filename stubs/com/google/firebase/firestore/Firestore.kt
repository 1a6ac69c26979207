// Stand-in for Cloud Firestore (com.google.firebase.firestore: FirebaseFirestore, CollectionReference,
// DocumentReference, DocumentSnapshot, settings classes): no server; documents live in one in-memory map
// for the process. get/set/update/delete return Tasks of the real play-services-tasks, completed on the
// main looper; toObject maps a document into the app's model classes.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.database.core.ObjectMapper

class FirebaseFirestore private constructor() {

    var firestoreSettings: FirebaseFirestoreSettings = FirebaseFirestoreSettings.Builder().build()

    internal val documents = HashMap<String, LinkedHashMap<String, Any?>>()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath.trim('/'))

    fun document(documentPath: String): DocumentReference {
        val p = documentPath.trim('/')
        return DocumentReference(this, p.substringBeforeLast('/'), p.substringAfterLast('/'))
    }

    internal fun <T> complete(result: T?): Task<T> {
        val source = TaskCompletionSource<T>()
        Handler(Looper.getMainLooper()).post { source.setResult(result) }
        return source.task
    }

    internal fun <T> fail(e: Exception): Task<T> {
        val source = TaskCompletionSource<T>()
        Handler(Looper.getMainLooper()).post { source.setException(e) }
        return source.task
    }

    companion object {
        private val shared by lazy { FirebaseFirestore() }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared
    }
}

class CollectionReference internal constructor(private val firestore: FirebaseFirestore, val path: String) {
    val id: String
        get() = path.substringAfterLast('/')

    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, path, documentPath)
}

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val collectionPath: String,
    val id: String
) {
    val path: String
        get() = "$collectionPath/$id"

    fun get(): Task<DocumentSnapshot> {
        val data = synchronized(firestore.documents) { firestore.documents[path]?.let { LinkedHashMap(it) } }
        return firestore.complete(DocumentSnapshot(id, data))
    }

    /** Replaces the whole document. */
    fun set(data: Any): Task<Void> {
        val map = plainFields(data)
        synchronized(firestore.documents) {
            firestore.documents[path] = LinkedHashMap(map)
        }
        return firestore.complete(null)
    }

    /** Changes the named fields of an existing document. */
    fun update(data: Map<String, Any?>): Task<Void> {
        val map = plainFields(data)
        synchronized(firestore.documents) {
            val doc = firestore.documents[path]
                ?: return firestore.fail(FirebaseFirestoreException("No document to update: $path"))
            doc.putAll(map)
        }
        return firestore.complete(null)
    }

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> {
        val map = LinkedHashMap<String, Any?>()
        map[field] = value
        var i = 0
        while (i + 1 < moreFieldsAndValues.size) {
            map[moreFieldsAndValues[i] as String] = moreFieldsAndValues[i + 1]
            i += 2
        }
        return update(map)
    }

    fun delete(): Task<Void> {
        synchronized(firestore.documents) { firestore.documents.remove(path) }
        return firestore.complete(null)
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
    fun exists(): Boolean = fields != null

    val data: Map<String, Any?>?
        get() = fields

    fun get(field: String): Any? = fields?.get(field)

    fun <T> toObject(valueType: Class<T>): T? = if (fields == null) null else ObjectMapper.fromPlain(fields, valueType)
}

class FirebaseFirestoreException(message: String) : Exception(message)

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

class FirebaseFirestoreSettings private constructor(val cacheSettings: LocalCacheSettings?) {
    class Builder {
        private var cache: LocalCacheSettings? = null

        fun setLocalCacheSettings(settings: LocalCacheSettings): Builder {
            cache = settings
            return this
        }

        fun build(): FirebaseFirestoreSettings = FirebaseFirestoreSettings(cache)
    }
}
