/*
 * Shows a message with up to two offers, login and watching an ad, and reports the one the player
 * picks to the hosting context. onAttach takes the host as the listener, onCreateView inflates the
 * binding, and onViewCreated fills it from the arguments "msgText", "enableLogin" and "enableAds"
 * and wires the clicks. onResume then sizes the window to the screen.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import bindings.EarnDialogBinding

/**
 * Earn-coins dialog: a message and up to two offers, login (enableLogin) and watching a rewarded
 * ad (enableAds), read from the arguments. The host must implement EarnDialogListener.
 */
class EarnDialogFragment : BaseDialogFragment() {

    lateinit var binding: EarnDialogBinding

    var listener: EarnDialogListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the interface makes the cast fail; it is rethrown
            // with a message naming the context.
            listener = context as EarnDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement EarnDialogListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EarnDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        val metrics = DisplayMetrics()
        // If there is no activity, metrics stay at zero and both dimensions become 0.
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog!!.window!!.attributes)
        // On a 1080-pixel-wide screen the dialog gets 972 pixels of width and the full screen
        // height.
        lp.width = (metrics.widthPixels * 0.90f).toInt()
        lp.height = (metrics.heightPixels * 1.0f).toInt()
        dialog?.window?.attributes = lp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.messageText.text = arguments?.getString("msgText")
        // A missing flag reads as false, so each button is hidden unless its argument is
        // explicitly true.
        binding.loginButton.visibility =
            if (arguments?.getBoolean("enableLogin") == true) View.VISIBLE else View.GONE
        binding.adButton.visibility =
            if (arguments?.getBoolean("enableAds") == true) View.VISIBLE else View.GONE

        binding.closeImage.setOnClickListener { dismiss() }
        binding.loginButton.setOnClickListener {
            // The dialog is dismissed before the host is told, so it is already closing when the
            // host acts.
            dismiss()
            listener?.onLoginClicked()
        }
        binding.adButton.setOnClickListener {
            dismiss()
            listener?.onEarnByDialogClicked()
        }
    }
}
