// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK / AdMob).
package com.google.android.gms.ads

class AdRequest private constructor(val keywords: Set<String>) {
    class Builder {
        private val keywords = LinkedHashSet<String>()

        fun addKeyword(keyword: String): Builder = apply { keywords.add(keyword) }

        fun build(): AdRequest = AdRequest(keywords)
    }

    companion object {
        const val ERROR_CODE_INTERNAL_ERROR = 0
        const val ERROR_CODE_INVALID_REQUEST = 1
        const val ERROR_CODE_NETWORK_ERROR = 2
        const val ERROR_CODE_NO_FILL = 3
    }
}
