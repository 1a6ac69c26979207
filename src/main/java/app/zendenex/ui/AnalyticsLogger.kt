package app.zendenex.ui

/** The analytics logger under the name the wallet view model uses. */
typealias AnalyticsLogger = analytics.AnalyticsLogger
