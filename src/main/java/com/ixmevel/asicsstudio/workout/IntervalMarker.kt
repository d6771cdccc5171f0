package com.ixmevel.asicsstudio.workout

/**
 * One row of the interval list. A null label is a blank placeholder row.
 */
data class IntervalMarker(val label: Int?, val description: String?, val highlighted: Boolean)
