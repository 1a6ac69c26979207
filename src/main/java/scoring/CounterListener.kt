package scoring

/** The ticket counter's listener under the name the config holder uses. */
typealias CounterListener = counter.CounterListener
