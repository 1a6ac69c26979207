package app.dispatch

/**
 * The file formats a network cache entry is stored in, each with its file name extension.
 */
enum class CacheFormat(@JvmField val extension: String) {
    JSON(".json"),
    ZIP(".zip"),
    GZIP(".gz"),
}
