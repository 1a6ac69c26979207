package app.gameroom

import com.google.android.gms.tasks.OnSuccessListener
import com.pelrotro.zendenex.ui.StartGameActivity
import results.PurchaseResult
import results.ResultHelper
import results.ResultKeys

/**
 * value must be a PurchaseResult. Action 0 handles only status 3. Other actions handle only status
 * 2 results that carry the default extra. Everything else is dropped.
 */
class StartGameResultLambda(val helper: ResultHelper, val activity: StartGameActivity, val action: Int) : OnSuccessListener<Any> {

    override fun onSuccess(value: Any) {
        val data = value as PurchaseResult
        when (action) {
            0 -> {
                if (data.status == 3) {
                    helper.handle(data, activity)
                }
            }
            else -> {
                if (data.status == 2 && data.getExtra(ResultKeys.defaultKey()) != null) {
                    helper.handle(data, activity)
                }
            }
        }
    }


}
