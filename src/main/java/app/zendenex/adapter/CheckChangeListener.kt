package app.zendenex.adapter

import android.widget.CompoundButton

internal class CheckChangeListener(private val adapter: ClaimAdapter, private val holder: ClaimViewHolder) :
    CompoundButton.OnCheckedChangeListener {

    /**
     * Copies the box state into claims[holder.bindingAdapterPosition], so a later bind restores it.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        (adapter.claims[holder.bindingAdapterPosition]).checked = isChecked
    }

}
