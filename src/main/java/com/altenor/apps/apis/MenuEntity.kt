/*
 * Plain mutable holder pairing a path with a title.
 */
package com.altenor.apps.apis

class MenuEntity {
    constructor(pPath:String, pTitle:String){
        path = pPath;
        title = pTitle;
    }

    var path: String
    var title: String
}
