package app.dialog

/** Host of EarnDialogFragment: login, or earn coins by watching an ad. */
interface EarnDialogListener {
    fun onLoginClicked()
    fun onEarnByDialogClicked()
}
