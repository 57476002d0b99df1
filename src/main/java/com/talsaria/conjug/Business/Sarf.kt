/*
 * Serializable record of one named form, with an explanation plus its Arabic and translated base
 * and derived text.
 */
package com.talsaria.conjug.Business

import java.io.Serializable

data class Sarf(
    var id : Int,
    var name : String,
    var explanation : String,
    var arabicBase : String,
    var arabicSarf : String,
    var translatedBase : String,
    var translatedSarf : String


) : Serializable
