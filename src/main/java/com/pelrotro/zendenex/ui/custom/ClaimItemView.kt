/*
 * Compound view for one claimable prize row. It inflates the item_claim layout into itself and
 * fills its title, max and coins labels from XML attributes. Code can replace each label through
 * its own setter, and enabling or disabling the row swaps its coin icon between the plain and
 * claimed drawables.
 */
package com.pelrotro.zendenex.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelrotro.zendenex.R

class ClaimItemView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private val titleText: TextView
    private val maxText: TextView
    private val coinsText: TextView
    private val iconImage: ImageView


    init {
        View.inflate(context, R.layout.item_claim, this)
        titleText = findViewById(R.id.titleText)
        maxText = findViewById(R.id.maxText)
        coinsText = findViewById(R.id.coinsText)
        iconImage = findViewById(R.id.iconImage)

        // An attribute missing from the XML tag yields null here, which leaves that label empty.
        val arr = context.obtainStyledAttributes(attrs, R.styleable.ClaimItemView)
        titleText.text = arr.getString(R.styleable.ClaimItemView_claimItemTitle)
        maxText.text = arr.getString(R.styleable.ClaimItemView_claimItemMax)
        coinsText.text = arr.getString(R.styleable.ClaimItemView_claimItemCoins)
        // Recycled only after all three reads, since the array must not be used after this call.
        arr.recycle()
    }

    /**
     * Each setter overwrites the text that was set from XML during inflation.
     */
    fun setClaimItemTitle(title: String) {
        titleText.text = title
    }

    fun setClaimItemMax(max: String) {
        maxText.text = max
    }

    fun setClaimItemCoins(coins: String) {
        coinsText.text = coins
    }

    override fun setEnabled(enabled: Boolean) {
        // Enabled (the prize can still be claimed) shows the plain coin icon and disabled (taken)
        // shows the claimed one. The icon changes before the base enabled state is updated.
        if (enabled) {
            iconImage.setImageResource(R.drawable.ic_coin_icon)
        } else {
            iconImage.setImageResource(R.drawable.ic_coin_claimed_icon)
        }
        super.setEnabled(enabled)
    }
}
