/*
 * Holds one ticket row's views and wires them once, when the holder is created. The nested number
 * list gets its own TicketGridAdapter, a horizontal three-row grid layout and a divider
 * decoration. Every claim button and the open-claims button get a ClaimClickListener that is given
 * this holder. Because listeners read the holder's position at click time, this wiring stays
 * correct when the holder is rebound to another ticket. TicketListAdapter.onBindViewHolder fills
 * the exposed view fields on every bind.
 */
package app.zendenex.adapter

import android.content.res.TypedArray
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.TicketClickHandler
import com.pelrotro.zendenex.R
import databinding.TicketRowBinding
import decoration.GridDividerDecoration

class TicketRowHolder(adapter: TicketListAdapter, binding: TicketRowBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Each row owns a separate grid adapter, whose tickets list is replaced on every bind.
     */
    val numberGrid = TicketGridAdapter(adapter.context)
    val ticketCount = binding.ticketCount
    val boogieImage = binding.imgBoogie
    val topLineButton = binding.btnTopLine
    val middleLineButton = binding.btnMiddleLine
    val bottomLineButton = binding.btnBottomLine
    val early5Button = binding.btnEarly5
    val cornersButton = binding.btnCorners
    val fullHouseButton = binding.btnFullhouse
    val claimBottomLayout1 = binding.ticketClaimBottomLyt1
    val claimBottomLayout2 = binding.ticketClaimBottomLyt2

    init {
        val recyclerView = binding.ticketRecyclerItem
        recyclerView.adapter = numberGrid
        // The cells come column by column, so they fill three rows across.
        recyclerView.layoutManager = GridLayoutManager(binding.root.context, 3, GridLayoutManager.HORIZONTAL, false)
        val divider = GridDividerDecoration()
        val styledAttrs: TypedArray = adapter.context.obtainStyledAttributes(GridDividerDecoration.attrs)
        divider.divider = styledAttrs.getDrawable(0)
        // This replaces the drawable just read from the theme attribute, so R.drawable.divider is
        // the one drawn.
        divider.divider = ContextCompat.getDrawable(adapter.context, R.drawable.divider)
        // The TypedArray is recycled after the drawable is read, as Android requires, and is not
        // used again.
        styledAttrs.recycle()
        recyclerView.addItemDecoration(divider)
        numberGrid.clickHandler = TicketClickHandler(8, adapter, this)
        // the last argument selects the action in ClaimClickListener
        topLineButton.setOnClickListener(ClaimClickListener(adapter, this, 0))
        middleLineButton.setOnClickListener(ClaimClickListener(adapter, this, 1))
        bottomLineButton.setOnClickListener(ClaimClickListener(adapter, this, 2))
        early5Button.setOnClickListener(ClaimClickListener(adapter, this, 3))
        cornersButton.setOnClickListener(ClaimClickListener(adapter, this, 4))
        fullHouseButton.setOnClickListener(ClaimClickListener(adapter, this, 5))
        // Index 6 is outside 0 to 5, so this button toggles the row's expanded state instead of
        // making a claim.
        binding.btnOpenClaims.setOnClickListener(ClaimClickListener(adapter, this, 6))
    }
}
