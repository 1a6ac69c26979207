package feedback

/** Host of rating.RatingDialog (the dialog's buttons report to it, see app.rating). */
interface RatingRequestListener
