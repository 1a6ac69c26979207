/*
 * Shows a list of ClaimRewardItem entries, each with a name, an optional reward count and an
 * include checkbox. claims is assigned from outside. Every row uses claim_list_item with a
 * ClaimViewHolder, whose checkbox listener writes changes back into the same list, so the checked
 * state survives recycling.
 */
package app.zendenex.adapter

import androidx.recyclerview.widget.RecyclerView
import databinding.ClaimListItemBinding
import app.game.ClaimRewardItem
import com.pelrotro.zendenex.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

internal class ClaimAdapter(adapterContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(adapterContext)
    var claims: List<ClaimRewardItem> = emptyList()

    override fun getItemCount(): Int {
        return claims.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.claim_list_item, parent, false)
        val binding = ClaimListItemBinding.bind(view)

        return ClaimViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ClaimViewHolder
        val name = (claims[position]).claimName
        holder.claimText.text = name
        val claimItem = (claims[position]).claimItem
        val amt = claimItem.amt
        // A null amt hides the count with GONE, which also frees its space. The else branch must
        // set VISIBLE again, because a recycled holder may still carry GONE from an earlier row.
        if (amt == null) {
            holder.claimRewardCount.visibility = View.GONE
        } else {
            holder.claimRewardCount.visibility = View.VISIBLE
            holder.claimRewardCount.text = (claims[position]).claimItem.amt.toString()
        }
        // Assigning isChecked fires CheckChangeListener when the value changes, writing it into
        // claims[holder.bindingAdapterPosition].
        val isChecked = (claims[position]).checked
        holder.includeCheckBox.isChecked = isChecked
    }
}
