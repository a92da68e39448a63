/*
 * Serializable user record whose id is private, so outside code cannot read it.
 */
package com.altenor.apps.model

import java.io.Serializable

class User: Serializable {
    private var id : Int = 0
    var name : String = ""
    var email : String = ""
    var password : String = ""
    var action : String? = ""
}
