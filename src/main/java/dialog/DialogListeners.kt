package dialog

/** The dialog fragment and its host listeners under the names the screens use. */
typealias RewardSuccessListener = app.dialog.RewardSuccessListener
typealias ShareAppListener = app.dialog.ShareAppListener
typealias EarnDialogListener = app.dialog.EarnDialogListener
typealias DialogActionListener = app.dialog.EarnDialogListener
typealias ResumeGameListener = app.dialog.ResumeGameListener
typealias GameLoadingDialog = app.dialog.GameLoadingDialog
