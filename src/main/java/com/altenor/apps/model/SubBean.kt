/*
 * Pairs a language name with a value; toString returns langName and throws if it was never
 * assigned.
 */
package com.altenor.apps.model

class SubBean {
    var langValue: String? = null
    lateinit var langName: String


    override fun toString(): String {
        return langName
    }
}
