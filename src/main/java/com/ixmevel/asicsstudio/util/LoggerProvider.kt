@file:JvmName("Loggers")

package com.ixmevel.asicsstudio.util

/**
 * An ErrorLogger created on first use, for a delegated property (`val log by lazyLogger(this)`).
 */
fun lazyLogger(source: Any): Lazy<ErrorLogger> = lazy { ErrorLogger() }

object LoggerProvider {
    @JvmStatic
    fun lazyLogger(source: Any): Lazy<ErrorLogger> = com.ixmevel.asicsstudio.util.lazyLogger(source)
}
