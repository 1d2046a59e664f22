/*
 * Extensions for Observable and Single run upstream work on the RxJava IO scheduler and deliver
 * results on the Android main thread.
 */
package com.selvatec.android.extension

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.scheduleIOUI() : Observable<T>{
    // subscribeOn moves the subscription and upstream work to IO. observeOn moves emissions to the
    // main thread for operators added after this call.
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/** The same, with the observable passed as the argument: scheduleIOUI(request). */
@JvmName("scheduleIOUIOf")
fun <T> scheduleIOUI(observable: Observable<T>) : Observable<T> = observable.scheduleIOUI()

fun <T> Single<T>.scheduleIOUI() : Single<T>{
        return this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
