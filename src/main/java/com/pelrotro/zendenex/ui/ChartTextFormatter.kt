package com.pelrotro.zendenex.ui

import com.ramijemli.percentagechartview.callback.ProgressTextFormatter

/**
 * The text in the centre of the countdown chart (mode 9 the board-only screen, 10 the play
 * screen): the share of the call interval that has passed, in whole percent.
 */
class ChartTextFormatter(private val mode: Int) : ProgressTextFormatter {
    override fun provideFormattedText(progress: Float): CharSequence = "${progress.toInt()}%"
}
