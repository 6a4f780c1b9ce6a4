/*
 * A named filter with mutable state; TriState keeps an Int that starts at 0.
 */
package com.fennevio.ntdownloader.source.model

sealed class Filter<T>(val name: String, var state: T) {
    open class TriState(name: String, state: Int = 0) : Filter<Int>(name, state)
}
