/*
 * Process-wide event bus. post pushes any object into a serialized PublishSubject, and events
 * returns only the items of the requested class that are posted after subscribing.
 */
package com.selvatec.android.events

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object RxBus {
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()
    fun post(event: Any) {
        bus.onNext(event)
    }

    internal fun <T : Any> events(type: Class<T>): Flowable<T> = bus.toFlowable(BackpressureStrategy.LATEST).ofType(type)
}
