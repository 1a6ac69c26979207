package compat

import android.content.Context
import androidx.core.content.ContextCompat

/** Colour lookup for the custom views (ContextCompat.getColor). */
object ColorCompat {
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
}
