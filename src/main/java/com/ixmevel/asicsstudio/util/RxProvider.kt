package com.ixmevel.asicsstudio.util

import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * Timers for the workout: repeat = true ticks every period, false fires once after it.
 */
interface RxProvider {
    fun interval(period: Long, unit: TimeUnit, repeat: Boolean): Observable<Long>
}
