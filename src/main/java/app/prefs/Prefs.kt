package app.prefs

/** The same helper as prefs.PrefsHelper. */
typealias Prefs = prefs.PrefsHelper
