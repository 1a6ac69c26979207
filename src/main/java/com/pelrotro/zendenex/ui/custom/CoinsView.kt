/*
 * Inflates coins_layout into itself and exposes its coins_text label as a public field, so callers
 * can change the text through setCoins or directly through textView.
 */
package com.pelrotro.zendenex.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelrotro.zendenex.R

/**
 * Coin label whose first text comes from the coinsViewText attribute. setCoins replaces it.
 */
class CoinsView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    val textView: TextView

    init {
        View.inflate(context, R.layout.coins_layout, this)
        textView = findViewById(R.id.coins_text)

        val arr = context.obtainStyledAttributes(attrs, R.styleable.CoinsView)
        // Without the attribute, getString returns null and the label starts empty.
        textView.text = arr.getString(R.styleable.CoinsView_coinsViewText)
        arr.recycle()
    }

    fun setCoins(coins: String) {
        textView.text = coins
    }
}
