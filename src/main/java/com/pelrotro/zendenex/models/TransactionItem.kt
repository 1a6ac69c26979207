/*
 * Holds one transaction entry's user, amount, credit and transaction flags and error, all
 * defaulted for no-argument construction.
 */
package com.pelrotro.zendenex.models

import androidx.annotation.Keep

@Keep
data class TransactionItem(var fsUsers: FSUsers = FSUsers(),
                      var isTransaction:Boolean=false,
                      var amount:Int=0,
                      var isCredit: Boolean=false,
                      var error: GenericError= GenericError()
)
