/*
 * Stateless: each request becomes one RxJava factory call.
 */
package com.ixmevel.asicsstudio.util

import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * RxProvider on RxJava's own timers (computation scheduler).
 */
class WorkoutTimer : RxProvider {
    /**
     * With repeat, the first tick comes one period in, not at once.
     */
    override fun interval(period: Long, unit: TimeUnit, repeat: Boolean): Observable<Long> =
        if (repeat) Observable.interval(period, period, unit) else Observable.timer(period, unit)
}
