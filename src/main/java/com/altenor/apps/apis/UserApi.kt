package com.altenor.apps.apis

import android.content.Context
import com.altenor.apps.model.ResultMessage
import com.altenor.apps.model.User
import io.reactivex.Single
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * The member calls of the app's own API. The user's action ("reg" or "login") says what the
 * server does with it; the answer comes through UpdateUserSubscribe.
 */
object UserApi {
    fun reg(weakApp: WeakReference<out Context>, user: User): Single<ResultMessage<User>> {
        val ref = Ref.ObjectRef<WeakReference<Context>>()
        ref.element = weakApp as WeakReference<Context>
        return Single.create(UpdateUserSubscribe(user, ref))
    }
}
