package com.altenor.apps.apis

import android.content.Context
import com.altenor.apps.model.ResultMessage
import com.altenor.apps.model.YoutubeFeed
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * Favourites sync: sends ytFeed as the favourites of email and emits the server's list
 * (FavApiPostSubscribe, answered through FavApiGetFavsCallback).
 */
class FavApi(email: String, ytFeed: YoutubeFeed, weakApp: Ref.ObjectRef<out WeakReference<out Context>>) :
    SingleOnSubscribe<ResultMessage<YoutubeFeed>> by FavApiPostSubscribe(
        email, ytFeed, weakApp as Ref.ObjectRef<WeakReference<Context>>
    ) {

    companion object {
        fun postFav(email: String, ytFeed: YoutubeFeed, weakApp: WeakReference<out Context>): Single<ResultMessage<YoutubeFeed>> {
            val ref = Ref.ObjectRef<WeakReference<out Context>>()
            ref.element = weakApp
            return Single.create(FavApi(email, ytFeed, ref))
        }
    }
}
