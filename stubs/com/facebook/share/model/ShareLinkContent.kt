// Stand-in for com.facebook.share.model.ShareLinkContent and ShareHashtag (Facebook Share SDK): a link to
// share, with an optional hashtag and quote.
package com.facebook.share.model

import android.net.Uri

class ShareHashtag private constructor(val hashtag: String?) {
    class Builder {
        private var hashtag: String? = null

        fun setHashtag(hashtag: String?): Builder = apply { this.hashtag = hashtag }

        fun build(): ShareHashtag = ShareHashtag(hashtag)
    }
}

class ShareLinkContent private constructor(
    val contentUrl: Uri?,
    val shareHashtag: ShareHashtag?,
    val quote: String?
) {
    class Builder {
        private var contentUrl: Uri? = null
        private var hashtag: ShareHashtag? = null
        private var quote: String? = null

        fun setContentUrl(contentUrl: Uri?): Builder = apply { this.contentUrl = contentUrl }

        fun setShareHashtag(shareHashtag: ShareHashtag?): Builder = apply { hashtag = shareHashtag }

        fun setQuote(quote: String?): Builder = apply { this.quote = quote }

        fun build(): ShareLinkContent = ShareLinkContent(contentUrl, hashtag, quote)
    }
}
