package decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws [divider] below and to the right of every cell of a grid, and leaves room for it.
 */
class GridDividerDecoration : RecyclerView.ItemDecoration() {
    var divider: Drawable? = null

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        outRect.set(0, 0, d.intrinsicWidth.coerceAtLeast(0), d.intrinsicHeight.coerceAtLeast(0))
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        val w = d.intrinsicWidth.coerceAtLeast(0)
        val h = d.intrinsicHeight.coerceAtLeast(0)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left = child.left - params.leftMargin
            val right = child.right + params.rightMargin + w
            val top = child.top - params.topMargin
            val bottom = child.bottom + params.bottomMargin + h
            // Horizontal line under the cell
            d.setBounds(left, child.bottom + params.bottomMargin, right, bottom)
            d.draw(c)
            // Vertical line right of the cell
            d.setBounds(child.right + params.rightMargin, top, right, bottom)
            d.draw(c)
        }
    }

    companion object {
        /** The theme attribute holding the default divider. */
        @JvmField
        val attrs: IntArray = intArrayOf(android.R.attr.listDivider)
    }
}
