/*
 * Serializable, immutable description of a movie listing: its type, title, path and column count,
 * all set once in the constructor.
 */
package com.altenor.apps.apis

import java.io.Serializable

class MovieConfig : Serializable {
    constructor(pColumns: Int, pType:String, pTitle:String, pPath:String){
        type = pType;
        this.path = pPath
        this.title = pTitle
        this.columns = pColumns
    }

    val type:String
    val columns: Int
    val title: String
    val path: String

}
