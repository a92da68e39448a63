/*
 * After a favourite removal, sets the favourite button to the opposite of the removed flag.
 */
package com.altenor.apps.ugc

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class UnAddDialogRemoveCallback(
    private val activity: UgcActivity
) : Lambda<Unit>(1), Function1<Boolean?, Unit> {
    override fun invoke(removed: Boolean?) {
        // A null flag throws.
        activity.favButtonStatus(!removed!!)
    }
}
