package app.dialog

/** Host of GenericAlertFragment: told the alert's tag_code when its positive button is pressed. */
interface GenericAlertListener {
    fun onAlertPositive(tagCode: Int?)
}
