/*
 * Holds a caller's bus subscriptions and delivers each requested event type to its callback on the
 * Android main thread, with up to 10 events buffered. unsubscribe clears all subscriptions but
 * leaves the holder reusable.
 */
package com.selvatec.android.events

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

import kotlin.reflect.KClass

class RxBusSubscriber {
    private val subscriptions = CompositeDisposable()

    fun <T : Any> subscribe(clazz: KClass<T>, callback: (T) -> Unit) {
        subscriptions += RxBus.events(clazz.java)
                .onBackpressureBuffer(10)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback(it) }, { it.printStackTrace() })

    }

    fun unsubscribe() = subscriptions.clear()
}
