package app.db.query

/** The alert dialog's binding under the name the alert fragment uses. */
typealias AlertDialogBinding = bindings.AlertDialogBinding
