/*
 * Keeps one mutable list of verbs in a singleton, shared across the process.
 */
package com.talsaria.conjug

import com.talsaria.conjug.Business.Verb

object VerbsList {
    var verbsList = ArrayList<Verb>()
}
