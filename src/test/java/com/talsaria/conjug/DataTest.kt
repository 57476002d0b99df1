/*
 * Checks the bundled JSON verb data and the translation grading rule, with no screen involved.
 */
package com.talsaria.conjug

import com.google.gson.Gson
import com.talsaria.conjug.Business.GameVerb
import com.talsaria.conjug.Business.Verb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataTest {

    @Test
    fun everyVerbAndFormHasItsThreeTensesUnderTheKnownPronouns() {
        // The verbs asset folder must hold exactly the names in mostUsedArray, in any order.
        assertEquals(mostUsedArray.sorted(), context.assets.list("verbs")!!.sorted())
        for (folder in listOf("verbs", "forms")) for (name in context.assets.list(folder)!!) {
            val verb = Gson().fromJson(context.assets.open("$folder/$name").reader().readText(), Verb::class.java)
            for ((tense, size) in listOf(verb.pastMap to 13, verb.presentMap to 13, verb.imperativeMap to 5)) {
                // Each tense needs 13, 13 and 5 distinct pronouns, and every pronoun needs a
                // category.
                assertEquals(name, size, tense.map { it.pronoun }.toSet().size)
                for (answer in tense) {
                    assertTrue("$name: ${answer.pronoun}", answer.pronoun in categoryMap)
                    // answer must start empty, because GameVerbHolder treats blank as not yet
                    // answered and hides the correction icon.
                    assertTrue(name, answer.verb.isNotBlank() && answer.answer == "")
                }
            }
        }
    }

    @Test
    fun aGuessPassesWithinThreeTenthsOfEditsIgnoringCaseAndApostrophes() {
        val verb = GameVerb(0, "قَالَ", "Abcdefgh’j", "", false)
        // The expected word has 10 characters. "abcdefgxyz" differs in 3 of them and passes, while
        // "abcdefwxyz" differs in 4 and fails. The guess is stored lowercased in given, and a
        // straight apostrophe matches the curly one.
        assertTrue(verb.isCorrect("abcdefgXYZ"))
        assertEquals("abcdefgxyz", verb.given)
        assertFalse(verb.isCorrect("abcdefWXYZ"))
        assertTrue(verb.isCorrect("ABCDEFGH'J"))
    }
}
