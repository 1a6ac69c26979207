/*
 * Button label made of two text views, each with its own color, which setButtonText fills with the
 * same text. The first text and both colors are read from XML attributes, and red resource colors
 * are used when the color attributes are absent. The setters can change the text and colors later.
 */
package com.pelrotro.zendenex.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelrotro.zendenex.R

class WoodButtonView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    val colorTextView: TextView
    val whiteTextView: TextView

    init {
        View.inflate(context, R.layout.custom_color_button, this)
        colorTextView = findViewById(R.id.color_text)
        whiteTextView = findViewById(R.id.white_text)

        val arr = context.obtainStyledAttributes(attrs, R.styleable.WoodButtonView)
        setButtonText(arr.getString(R.styleable.WoodButtonView_woodButtonText))
        setTxtForegroundColor(
            arr.getColor(
                R.styleable.WoodButtonView_woodButtonTextForeground,
                ContextCompat.getColor(context, R.color.ic_color_red)
            )
        )
        setTxtBackgroundColor(
            arr.getColor(
                R.styleable.WoodButtonView_woodButtonTextBackground,
                ContextCompat.getColor(context, R.color.ic_btn_background_red_btm)
            )
        )
        arr.recycle()
    }

    fun setButtonText(text: String?) {
        colorTextView.text = text
        whiteTextView.text = text
    }

    /**
     * The foreground color is applied to whiteTextView only, and colorTextView keeps its color.
     */
    fun setTxtForegroundColor(color: Int) {
        whiteTextView.setTextColor(color)
    }

    /**
     * The background color is applied as the text color of colorTextView, not as a view
     * background.
     */
    fun setTxtBackgroundColor(color: Int) {
        colorTextView.setTextColor(color)
    }
}
