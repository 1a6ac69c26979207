package cache

import android.content.Context

/**
 * Gives the network cache the context whose cache directory it writes into.
 */
class CacheDirProvider(@JvmField val context: Context)
