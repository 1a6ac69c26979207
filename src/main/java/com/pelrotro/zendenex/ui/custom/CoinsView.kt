package com.pelrotro.zendenex.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelrotro.zendenex.R
import app.zendenex.ui.ViewStyleables

/**
 * Coin label whose first text comes from styleable index 0. setCoins replaces it.
 */
class CoinsView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    val textView: TextView

    init {
        View.inflate(context, R.layout.coins_layout, this)
        textView = findViewById(R.id.coins_text)

        val arr = context.obtainStyledAttributes(attrs, ViewStyleables.CoinsView)
        // Null when the attribute is absent, which leaves the label empty.
        textView.text = arr.getString(0)
        arr.recycle()
    }

    fun setCoins(coins: String) {
        textView.text = coins
    }
}
