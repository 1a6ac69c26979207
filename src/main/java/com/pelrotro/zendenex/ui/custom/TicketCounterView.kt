/*
 * Counter widget with two buttons around a text label, where the label itself stores the number:
 * the counter property reads it by parsing the text and writes it back as text. The first value
 * comes from the counterValue attribute, or 0 when that is absent. The decrement button gets a
 * CounterClickListener bound to this view with code 0, and the increment button gets one with code
 * 1.
 */
package com.pelrotro.zendenex.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelrotro.zendenex.R
import counter.CounterClickListener
import counter.CounterListener

class TicketCounterView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    var counterListener: CounterListener? = null
    val counterAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.scale_action)

    private val decrementButton: Button
    private val incrementButton: Button
    private val counterText: TextView

    /**
     * The getter throws NumberFormatException if the label text is not a plain integer, for
     * example empty text.
     */
    var counter: Int
        get() {
            return counterText.text.toString().toInt()
        }
        set(counter) {
            counterText.text = counter.toString()
        }

    companion object {
        const val DEFAULT_COUNTER = 0
    }

    init {
        View.inflate(context, R.layout.custom_counter, this)

        decrementButton = findViewById(R.id.decrementButton)
        counterText = findViewById(R.id.counterText)
        incrementButton = findViewById(R.id.incrementButton)

        val arr = context.obtainStyledAttributes(attrs, R.styleable.TicketCounterView)
        // This must come after counterText is found, because the setter writes to that view.
        counter = arr.getInt(R.styleable.TicketCounterView_counterValue, DEFAULT_COUNTER)
        decrementButton.setOnClickListener(CounterClickListener(this, 0))
        incrementButton.setOnClickListener(CounterClickListener(this, 1))
        arr.recycle()
    }
}
