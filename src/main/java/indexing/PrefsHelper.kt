package indexing

/** The app's preference helper under the name the activity poll task uses. */
typealias PrefsHelper = prefs.PrefsHelper
