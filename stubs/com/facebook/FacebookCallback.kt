// Stand-in for com.facebook.FacebookCallback (Facebook SDK core): the result callback of a Facebook dialog.
package com.facebook

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}
