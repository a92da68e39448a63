package com.altenor.apps.playerYT

/** Callback used when a video ends; it ignores the value it is given.  */
object VideoEndedCallback : (Int) -> Unit {
    /**
     * Being an object, one shared instance serves every caller and keeps no state.
     */
    override fun invoke(finishReason: Int) {
    }
}
