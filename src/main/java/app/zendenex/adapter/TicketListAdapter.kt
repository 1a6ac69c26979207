/*
 * Shows the player's tickets as rows, each with its own nested number grid, a row label, a boogie
 * marker and six claim buttons. Binding copies the ticket's current number list into the row's
 * grid. It then reveals only the buttons whose ClaimType appears in claims and fills each with
 * "claimed/max" and coin text. Each button is enabled through isClaimAvailable, using the claims
 * recorded for that ticket number in ticketClaims. expandedStates, flipped by ClaimClickListener,
 * decides whether the two extra claim layouts show. Assigning tickets, claims or ticketClaims does
 * not rebind any row by itself.
 */
package app.zendenex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dispatch.TypedHolder
import app.zendenex.ui.ClaimType
import androidx.recyclerview.widget.RecyclerView
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.models.ClaimObject
import com.pelrotro.zendenex.models.MiniClaimObject
import com.pelrotro.zendenex.ui.custom.ClaimItemView
import databinding.TicketRowBinding
import app.zendenex.ui.ObserverDispatcher
import zendenex.PlayTamTicketSlots

class TicketListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Keys are ticket numbers written as strings, the key the claims are recorded under
     * (META/players/<uid>/ucl/<ticket>).
     */
    var ticketClaims: HashMap<String, List<MiniClaimObject>>? = null
    /**
     * Row order is position order. ClaimClickListener and the row label both rely on indexes into
     * this list.
     */
    var tickets = emptyList<PlayTamTicketSlots>()
    /**
     * Applied in list order during binding. If two entries share an id, the later one's texts and
     * enabled state win on that button.
     */
    var claims = emptyList<ClaimObject>()
    /**
     * Keyed by adapter position, not ticket number. A missing entry means collapsed, and flags
     * stay with the index if tickets is replaced.
     */
    val expandedStates = HashMap<Int, Boolean>()
    /**
     * When null, claim button clicks are dropped.
     */
    var claimListener: TypedHolder? = null
    /**
     * Watches the numbers of every ticket (PlayObserver attaches it to each ticket's list).
     */
    val ticketNumbersObserver = ObserverDispatcher(this, 1)

    /**
     * Every row uses one view type, so onCreateViewHolder always builds a TicketRowHolder either
     * way.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemCount(): Int {
        return tickets.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val binding = TicketRowBinding.inflate(inflater, parent)
                TicketRowHolder(this, binding)
            }
            else -> {
                val binding = TicketRowBinding.inflate(inflater, parent)
                TicketRowHolder(this, binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rowHolder = holder as TicketRowHolder
        when {
            // A boogie ticket shows its marker here, and ClaimClickListener ignores its claim
            // buttons.
            tickets[position].boogie -> rowHolder.boogieImage.visibility = View.VISIBLE
            else -> rowHolder.boogieImage.visibility = View.GONE
        }
        // A null zendenexNumberList throws here. When value is null, the grid keeps the numbers
        // from the row this holder last showed.
        tickets[position].zendenexNumberList!!.value?.let {
            rowHolder.numberGrid.run {
                tickets = it
                notifyDataSetChanged()
            }
        }
        // The label is the 1-based row position, so the first row shows 1, not the ticket's
        // ticket_num.
        rowHolder.ticketCount.text = context.getString(R.string.ticket_number, (position + 1))

        // All six buttons are reset on each bind because a recycled holder keeps the visibility of
        // its last row. INVISIBLE keeps their layout space, unlike GONE.
        rowHolder.topLineButton.visibility = View.INVISIBLE
        rowHolder.middleLineButton.visibility = View.INVISIBLE
        rowHolder.bottomLineButton.visibility = View.INVISIBLE
        rowHolder.early5Button.visibility = View.INVISIBLE
        rowHolder.cornersButton.visibility = View.INVISIBLE
        rowHolder.fullHouseButton.visibility = View.INVISIBLE

        // Only claim types present in claims become visible. A ClaimType with no matching button
        // falls to the empty else branch.
        for (claim in claims) {
            when (claim.id) {
                ClaimType.TOP_LINE -> {
                    rowHolder.topLineButton.let {
                        it.visibility = View.VISIBLE
                        it.run {
                            claimItemMax = "${claim.clmd}/${claim.m}"
                            claimItemCoins = claim.amt.toString()
                            // The lookup key is ticket_num as a string. With no entry, or a null
                            // ticketClaims, the list is null and only the claimed-versus-max check
                            // decides.
                            isEnabled = isClaimAvailable(claim, ticketClaims?.get("${tickets[position].ticket_num}"))
                        }
                    }
                }
                ClaimType.MIDDLE_LINE -> {
                    rowHolder.middleLineButton.let {
                        it.visibility = View.VISIBLE
                        it.run {
                            claimItemMax = "${claim.clmd}/${claim.m}"
                            claimItemCoins = claim.amt.toString()
                            isEnabled = isClaimAvailable(claim, ticketClaims?.get("${tickets[position].ticket_num}"))
                        }
                    }
                }
                ClaimType.BOTTOM_LINE -> {
                    rowHolder.bottomLineButton.let {
                        it.visibility = View.VISIBLE
                        it.claimItemMax = "${claim.clmd}/${claim.m}"
                        it.claimItemCoins = claim.amt.toString()
                        it.isEnabled = isClaimAvailable(claim, ticketClaims?.get("${tickets[position].ticket_num}"))
                    }
                }
                ClaimType.EARLY_5 -> {
                    rowHolder.early5Button.let {
                        it.visibility = View.VISIBLE
                        it.claimItemMax = "${claim.clmd}/${claim.m}"
                        it.claimItemCoins = claim.amt.toString()
                        it.isEnabled = isClaimAvailable(claim, ticketClaims?.get("${tickets[position].ticket_num}"))
                    }
                }
                ClaimType.CORNERS -> {
                    rowHolder.cornersButton.let {
                        it.visibility = View.VISIBLE
                        it.claimItemMax = "${claim.clmd}/${claim.m}"
                        it.claimItemCoins = claim.amt.toString()
                        it.isEnabled = isClaimAvailable(claim, ticketClaims?.get("${tickets[position].ticket_num}"))
                    }
                }
                ClaimType.HOUSE -> {
                    rowHolder.fullHouseButton.let {
                        it.visibility = View.VISIBLE
                        it.claimItemMax = "${claim.clmd}/${claim.m}"
                        it.claimItemCoins = claim.amt.toString()
                        it.isEnabled = isClaimAvailable(claim, ticketClaims?.get("${tickets[position].ticket_num}"))
                    }
                }
                else -> {}
            }
        }

        // A missing flag counts as collapsed, so both extra layouts stay GONE until the
        // open-claims button is clicked.
        if (expandedStates[position] != null && expandedStates[position]!!) {
            rowHolder.claimBottomLayout1.visibility = View.VISIBLE
            rowHolder.claimBottomLayout2.visibility = View.VISIBLE
        } else {
            rowHolder.claimBottomLayout1.visibility = View.GONE
            rowHolder.claimBottomLayout2.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Returns false when the ticket's recorded claims already hold this claim's id, or when
         * clmd equals m. For example, clmd 3 and m 3 gives false, while clmd 2 and m 3 with no
         * matching entry gives true.
         */
        fun isClaimAvailable(
            claim: ClaimObject,
            list: List<MiniClaimObject>?
        ): Boolean {
            // forEach is inline, so this return exits isClaimAvailable itself, not just the
            // lambda.
            list?.forEach { if (it.id == claim.id) return false }
            if (claim.clmd == claim.m) {
                return false
            }
            return true
        }
    }
}

/** The "claimed/max" text of a claim item. */
private var ClaimItemView.claimItemMax: String
    get() = findViewById<TextView>(R.id.maxText).text.toString()
    set(max) = setClaimItemMax(max)

/** The prize coins text of a claim item. */
private var ClaimItemView.claimItemCoins: String
    get() = findViewById<TextView>(R.id.coinsText).text.toString()
    set(coins) = setClaimItemCoins(coins)
