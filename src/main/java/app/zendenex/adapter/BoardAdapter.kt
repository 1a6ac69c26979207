/*
 * Drives several RecyclerView lists from one adapter, picked by the constructor's viewType mode: 0
 * shows BoardNumbers, 2 and 3 show PlayTamBoardNumbers, 1 and 4 show GameUser players, and any
 * other mode shows BoardNumbers in a fallback row. items holds elements of the one type its mode
 * expects, and getItemViewType() and onBindViewHolder() cast them by position. For modes 0 and 2,
 * each row's drawn flag picks a row type. onCreateViewHolder() maps that row type to a plain or
 * highlighted holder and layout, and onBindViewHolder() then fills in only the text.
 */
package app.zendenex.adapter

import androidx.recyclerview.widget.RecyclerView
import zendenex.BoardNumbers
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.databinding.PlayerItemBinding
import com.pelrotro.zendenex.databinding.PlayerItemLastOneBinding
import com.pelrotro.zendenex.room.entity.PlayTamBoardNumbers
import app.game.GameUser
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * viewType is a val, so the mode is fixed for the adapter's life; holders built for one mode would
 * fail the casts of another.
 */
class BoardAdapter(
    adapterContext: Context,
    private val viewType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(adapterContext)
    /**
     * The element type depends on viewType; see the casts in getItemViewType() and onBindViewHolder().
     */
    var items: List<Any> = emptyList()
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Only modes 0 and 2 split rows: 1 for a drawn number, 0 otherwise. onCreateViewHolder() maps these to
     * highlighted and plain holders.
     */
    override fun getItemViewType(position: Int): Int {
        // Example: in mode 0, an item with drawn = true yields 1 and drawn = false yields 0. Modes
        // 1, 3, 4 and any other mode return the base RecyclerView value, which is 0 by default, so
        // they have a single row type.
        return when (viewType) {
            0 -> {
                if ((items[position] as BoardNumbers).drawn) {
                    1
                } else {
                    0
                }
            }
            2 -> {
                if ((items[position] as PlayTamBoardNumbers).drawn) {
                    1
                } else {
                    0
                }
            }
            else -> {
                super.getItemViewType(position)
            }
        }
    }

    /**
     * The parameter viewType is the row type from getItemViewType(); this.viewType is the adapter mode. Mixing
     * them up picks the wrong layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Example: mode 0 with row type 1 inflates marked_list_item into a
        // HighlightedNumberHolder, and row type 0 inflates done_list_item into a NumberHolder. Any
        // other row type also gets the plain holder, so every path returns a holder.
        return when (this.viewType) {
            0 -> {
                val holder: BaseNumberHolder
                if (viewType == 0) {
                    val view =
                        this.inflater.inflate(R.layout.done_list_item, parent, false)!!
                    holder = NumberHolder(this, view)
                } else if (viewType == 1) {
                    val view =
                        this.inflater.inflate(
                            R.layout.marked_list_item,
                            parent,
                            false
                        )!!
                    holder = HighlightedNumberHolder(this, view)
                } else {
                    val view =
                        this.inflater.inflate(R.layout.done_list_item, parent, false)!!
                    holder = NumberHolder(this, view)
                }
                holder
            }
            2 -> {
                // Both holder classes share BaseBingoNumberHolder, so either fits this local.
                val holder: BaseBingoNumberHolder
                if (viewType == 0) {
                    val view =
                        this.inflater.inflate(R.layout.done_list_item, parent, false)!!
                    holder = BingoNumberHolder(this, view)
                } else if (viewType == 1) {
                    val view =
                        this.inflater.inflate(
                            R.layout.marked_list_item,
                            parent,
                            false
                        )!!
                    holder = HighlightedBingoNumberHolder(this, view)
                } else {
                    val view =
                        this.inflater.inflate(R.layout.done_list_item, parent, false)!!
                    holder = BingoNumberHolder(this, view)
                }
                holder
            }
            // Mode 3 reuses last_winner_item; onBindViewHolder() fills it from PlayTamBoardNumbers.
            3 -> {
                val view =
                    this.inflater.inflate(
                        R.layout.last_winner_item,
                        parent,
                        false
                    )!!
                BingoCallHolder(this, view)
            }
            // PlayerHolder fields are lateinit and must all be set here. onBindViewHolder() reads them, and an
            // unset one throws UninitializedPropertyAccessException.
            1 -> {
                // bind() on the inflated view gives typed references to the player_item children,
                // which are then copied into the holder's fields.
                val view = inflater.inflate(R.layout.player_item, parent, false)
                val playerItem = PlayerItemBinding.bind(view)
                val holder = PlayerHolder(playerItem.root)
                holder.nameText = playerItem.playerName
                holder.coinsText = playerItem.coinsText
                holder.statusImage = playerItem.statusImage
                holder.readyIndicator = playerItem.readyIndicator
                playerItem.root.setOnClickListener(holder)
                holder
            }
            4 -> {
                // The compact layout has no status image; its coinsText view is stored as
                // scoreText and later shows totalCoins rather than fsUsers.coins.
                val view = inflater.inflate(R.layout.player_item_last_one, parent, false)
                val playerItem = PlayerItemLastOneBinding.bind(view)

                val holder = PlayerCompactHolder(playerItem.root)
                holder.nameText = playerItem.playerName
                holder.scoreText = playerItem.coinsText
                holder.readyIndicator = playerItem.readyIndicator
                playerItem.root.setOnClickListener(holder)
                holder
            }
            else -> {
                val view =
                    this.inflater.inflate(
                        R.layout.last_winner_item,
                        parent,
                        false
                    )!!
                FallbackNumberHolder(this, view)
            }
        }
    }

    /**
     * Holder classes must match what onCreateViewHolder() built for the same mode, or the casts throw.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                // Both branches write the same text. The drawn look comes only from the layout
                // chosen in onCreateViewHolder(), not from anything set here.
                val baseHolder = holder as BaseNumberHolder
                when (baseHolder) {
                    is NumberHolder -> {
                        baseHolder.numberView.text =
                            ((items[position] as BoardNumbers).number).toString()
                    }
                    is HighlightedNumberHolder -> {
                        baseHolder.numberView.text =
                            ((items[position] as BoardNumbers).number).toString()
                    }

                }
            }
            2 -> {
                // Same scheme as mode 0, with PlayTamBoardNumbers items; a holder from another
                // mode fails the cast to BaseBingoNumberHolder.
                val baseHolder = holder as BaseBingoNumberHolder
                when (baseHolder) {
                    is BingoNumberHolder -> {
                        baseHolder.numberView.text =
                            ((items[position] as PlayTamBoardNumbers).number).toString()
                    }
                    is HighlightedBingoNumberHolder -> {
                        baseHolder.numberView.text =
                            ((items[position] as PlayTamBoardNumbers).number).toString()
                    }
                }
            }
            3 -> {
                holder as BingoCallHolder
                holder.numberView.text =
                    ((items[position] as PlayTamBoardNumbers).number).toString()
            }
            1 -> {
                holder as PlayerHolder
                // Example: a GameUser named X with isMe true shows "X [ME]", and any other user
                // shows just "X".
                val isMe = (items[position] as GameUser).isMe
                if (isMe) {
                    val me = (items[position] as GameUser).fsUsers.name + " [ME]"
                    holder.nameText.text = me
                } else {
                    val me = (items[position] as GameUser).fsUsers.name
                    holder.nameText.text = me
                }

                // Mode 1 shows fsUsers.coins, while mode 4 shows totalCoins in the same kind of
                // view.
                val coins = (items[position] as GameUser).fsUsers.coins.toString()
                holder.coinsText.text = coins

                // Update status image based on online status
                val isOnline = (items[position] as GameUser).isOnline
                // Both branches set an image, so a recycled row never keeps the previous player's
                // status icon.
                if (isOnline) {
                    holder.statusImage.setImageResource(R.drawable.player_online)
                } else {
                    holder.statusImage.setImageResource(R.drawable.player_offline)
                }
                
                // Update ready indicator
                val isHost = (items[position] as GameUser).isHost
                // readyIndicator follows isHost: VISIBLE for the host and GONE for others. Setting
                // it in both branches clears any state left on a recycled row.
                if (isHost) {
                    holder.readyIndicator.visibility = View.VISIBLE
                } else {
                    holder.readyIndicator.visibility = View.GONE
                }
            }
            4 -> {
                holder as PlayerCompactHolder
                val isMe = (items[position] as GameUser).isMe
                if (isMe) {
                    val me = (items[position] as GameUser).fsUsers.name + " [ME]"
                    holder.nameText.text = me
                } else {
                    val me = (items[position] as GameUser).fsUsers.name
                    holder.nameText.text = me
                }

                val score = (items[position] as GameUser).totalCoins.toString()
                holder.scoreText.text = score
                
                // Update ready indicator
                val isHost = (items[position] as GameUser).isHost
                // Same host rule as mode 1, reset both ways for recycled rows.
                if (isHost) {
                    holder.readyIndicator.visibility = View.VISIBLE
                } else {
                    holder.readyIndicator.visibility = View.GONE
                }
            }
            else -> {
                // Every mode outside 0 to 4 lands here. Its items must be BoardNumbers, even
                // though the layout is last_winner_item.
                holder as FallbackNumberHolder
                holder.numberView.text =
                    ((items[position] as BoardNumbers).number).toString()
            }
        }
    }

}
