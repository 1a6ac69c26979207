/*
 * Holds one board number, its drawn flag and a display string of its update time.
 */
package zendenex

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class BoardNumbers(
    val index:Int,var number:Int,var drawn:Boolean,val updated_at:Date
){
    var updatedAtText:String

    init {
        // hh is the 12-hour clock with no AM/PM marker, so 14:05 prints as 02:05.
        val dateFormat = SimpleDateFormat("dd/M/yyyy hh:mm:ss", Locale.getDefault())
        updatedAtText = dateFormat.format(updated_at)
    }
}
