// Stand-in for FirebaseUI Auth's email sign-in screen (com.firebase.ui.auth.ui.email.EmailActivity) and
// its "trouble signing in" page (TroubleSigningInFragment): only what ui.clicks.ActionClickListener calls.
// The app's own sign-in runs through AuthUI / KickoffActivity.
package com.firebase.ui.auth.ui.email

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

open class EmailActivity : AppCompatActivity() {
    /** Shows [fragment] in place of the current page, as FirebaseUI's switchFragment does. */
    fun switchFragment(fragment: Fragment, tag: String, withTransition: Boolean, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        if (withTransition) transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        transaction.replace(android.R.id.content, fragment, tag)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }
}

class TroubleSigningInFragment : Fragment()
