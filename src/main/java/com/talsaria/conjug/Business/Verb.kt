/*
 * Serializable verb record that holds the past and present forms, a translation, premium and
 * visibility flags, per-mood Answer lists and Sarf entries. The lists start empty unless they are
 * passed in.
 */
package com.talsaria.conjug.Business

import java.io.Serializable

class Verb(
    var id : Int,
    var past : String,
    var present : String,
    var translation : String,
    var premium : Boolean,
    var visibility : Boolean,
    var pastMap : ArrayList<Answer> = arrayListOf(),
    var presentMap : ArrayList<Answer> = arrayListOf(),
    var imperativeMap : ArrayList<Answer> = arrayListOf(),
    var jussiveMap : ArrayList<Answer> = arrayListOf(),
    var subjonctiveMap : ArrayList<Answer> = arrayListOf(),
    var sarf : ArrayList<Sarf> = arrayListOf()


) : Serializable
