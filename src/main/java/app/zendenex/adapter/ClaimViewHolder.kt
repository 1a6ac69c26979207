/*
 * Row holder for ClaimAdapter. A tap anywhere on the row toggles the checkbox, and a
 * CheckChangeListener attached in init copies each checked change back into the adapter's claims
 * list.
 */
package app.zendenex.adapter

import androidx.recyclerview.widget.RecyclerView
import databinding.ClaimListItemBinding
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

internal class ClaimViewHolder(adapter: ClaimAdapter, binding: ClaimListItemBinding) :
    RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    val claimText: TextView = binding.claimText
    val claimRewardCount: TextView = binding.claimRewardCount
    val includeCheckBox: CheckBox = binding.checkInclude

    override fun onClick(view: View) {
        includeCheckBox.toggle()
    }

    init {
        binding.root.setOnClickListener(this)
        includeCheckBox.setOnCheckedChangeListener(CheckChangeListener(adapter, this))
    }
}
