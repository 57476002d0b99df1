/*
 * Groups a list of GameVerb entries with per-series counters for review, quiz and multiple-choice
 * rounds, and derives its size and score from that list on every read.
 */
package com.talsaria.conjug.Business

import java.io.Serializable

data class GameSerie(
        val id: Int = 0,
        val wordsList: ArrayList<GameVerb>,
        var reviewCpt: Int = 0,
        var quizCpt: Int = 0,
        var mcqCpt:Int = 0
) : Serializable {
    val nbWords: Int
        get() = wordsList.size

    /**
     * Scans the whole list on each access: with five entries of which three have isFound set, it
     * yields 3.
     */
    val correctNb: Int
        get() {
            var result = 0
            wordsList.forEach {
                if (it.isFound) result++
            }
            return result
        }

    /**
     * Postfix increment, so each of these three methods returns the count before it was raised.
     */
    fun reviewCptUp() = reviewCpt++

    fun quizCptUp() = quizCpt++

    fun mcqCptUp() = mcqCpt++
}
