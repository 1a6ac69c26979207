/*
 * Describes one ticket slot in a game: its order, ticket number, game code and type, with an
 * optional live list of its ticket numbers.
 */
package zendenex

import androidx.lifecycle.LiveData
import app.zendenex.ui.GameType
import app.zendenex.ui.SlotType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class PlayTamTicketSlots(var order:Int,var ticket_num:Int,var game_code:String?,var game_type:GameType,
                              var number: SlotType =SlotType.ZENDENEX_TICKET, var boogie:Boolean=false,
                              var updated_at:Date= Date(),var zendenexNumberList: LiveData<List<TicketNumbers>>?=null) {

    var spare:Int=0

    var formattedDate:String

    /**
     * formattedDate is computed once from updated_at, so assigning updated_at later leaves the
     * text unchanged.
     */
    init {
        val dateFormat = SimpleDateFormat("dd/M/yyyy hh:mm:ss", Locale.getDefault())
        val date = updated_at
        formattedDate = dateFormat.format(date)
    }
}
