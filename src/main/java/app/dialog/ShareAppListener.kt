package app.dialog

/** Host of ShareAppDialogFragment. */
interface ShareAppListener
