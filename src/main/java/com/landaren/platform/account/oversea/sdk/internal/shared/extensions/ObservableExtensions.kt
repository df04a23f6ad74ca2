package com.landaren.platform.account.oversea.sdk.internal.shared.extensions

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/** Subscribes on a background scheduler. */
fun <T> Observable<T>.dispatchDefault(): Observable<T> = subscribeOn(Schedulers.io())
