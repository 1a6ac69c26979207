/*
 * Holds one number cell of a ticket, placed by number index, row and column, with its type and
 * update time.
 */
package zendenex

import app.zendenex.ui.GameType
import app.zendenex.ui.TicketType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class TicketNumbers(var number:Int? = null,
                         var type:TicketType,val numberIndex:Int,
                         val game_type: GameType, val ticket_num:Int, var updated_at: Date,
                         val rowIndex:Int=0,val columnIndex:Int=-1){
    var spare:Int=0
    var formattedDate:String
    /**
     * formattedDate reflects updated_at at construction only, and later assignments do not refresh
     * it.
     */
    init {
        val dateFormat = SimpleDateFormat("dd/M/yyyy hh:mm:ss", Locale.getDefault())
        val date = updated_at
        formattedDate = dateFormat.format(date)
    }
}
