/*
 * Adapts a MoreItemsLoaded callback into an RxJava Consumer by passing each accepted value on to
 * it.
 */
package com.altenor.apps.search

import io.reactivex.functions.Consumer

class MoreItemsConsumer(loadMoreItems: MoreItemsLoaded) : Consumer<Any?> {
    private val function: Function1<Any?, Unit> = loadMoreItems

    override fun accept(value: Any?) {
        function.invoke(value)
    }
}
