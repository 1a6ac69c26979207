package app.dialog

/** Host of ResumeGameDialogFragment. */
interface ResumeGameListener
