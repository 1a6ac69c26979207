// Stand-in for com.facebook.share.Sharer (Facebook Share SDK): the share result type.
package com.facebook.share

interface Sharer {
    class Result
}
