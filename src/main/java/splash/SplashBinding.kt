/*
 * Inflates the splash layout, or wraps an inflated one, into a binding of just its RelativeLayout
 * root.
 */
package splash

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

/**
 * View binding of the splash screen, layout splash.
 */
class SplashBinding(val root: RelativeLayout) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SplashBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SplashBinding {
            // Always inflated unattached; attaching is a separate addView, skipped when parent is
            // null.
            val view = inflater.inflate(com.pelrotro.zendenex.R.layout.splash, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * Throws ClassCastException when the root is not a RelativeLayout.
         */
        @JvmStatic
        fun bind(view: View): SplashBinding = SplashBinding(view as RelativeLayout)
    }
}
