// Stand-in for com.ramijemli.percentagechartview.callback.ProgressTextFormatter (PercentageChartView):
// turns the chart's progress (0..100) into the text drawn in its centre.
package com.ramijemli.percentagechartview.callback

fun interface ProgressTextFormatter {
    fun provideFormattedText(progress: Float): CharSequence
}
