/*
 * Shows one review answer: its category, its pronoun and its verb text.
 */
package com.talsaria.conjug.Utils

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.talsaria.conjug.Business.Answer
import com.talsaria.conjug.categoryMap

import kotlinx.android.synthetic.main.item_review.view.*

class ReviewHolder(v: View) : RecyclerView.ViewHolder(v) {

    private var view: View = v
    private var verb: Answer? = null

    fun bind(verb: Answer) {
        this.verb = verb
        // The category is looked up in categoryMap by the answer's pronoun and is not stored on
        // Answer.
        view.categoryReviewText.text = categoryMap[verb.pronoun]
        view.pronounReviewText.text=verb.pronoun
        view.verbReviewText.text = verb.verb
    }
}
