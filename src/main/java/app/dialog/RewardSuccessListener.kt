package app.dialog

/** Host of RewardDialogFragment. */
interface RewardSuccessListener
