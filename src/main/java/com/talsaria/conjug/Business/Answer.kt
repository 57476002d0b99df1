/*
 * Holds one pronoun, verb and answer triple, all defaulting to empty.
 */
package com.talsaria.conjug.Business

import java.io.Serializable

data class Answer(
    var pronoun: String = "",
    var verb: String = "",
    var answer: String = ""
) : Serializable
