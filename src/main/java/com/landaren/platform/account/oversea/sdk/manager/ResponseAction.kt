package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.data.remote.entity.BaseEntity
import io.reactivex.Observable

sealed class ResponseAction<out T> {
    class GetEntitySuccess<T>(val entity: T) : ResponseAction<T>()

    object Failure : ResponseAction<Nothing>()
}

/** Turns each answer, or an error, into one action: success only for retcode 0 with data. */
fun <T> Observable<BaseEntity<T>>.handleResponse(action: (ResponseAction<T>) -> Unit) {
    subscribe({ response ->
        val data = response.data
        action(if (response.retcode == 0 && data != null) ResponseAction.GetEntitySuccess(data) else ResponseAction.Failure)
    }, {
        action(ResponseAction.Failure)
    })
}
