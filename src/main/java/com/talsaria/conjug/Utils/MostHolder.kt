/*
 * Fills one verb card with its past form, its translation and a round number badge, and sends
 * clicks to the adapter's listener. Premium verbs get a darker badge colour, and for users without
 * premium their badge shows "$" instead of a number.
 */
package com.talsaria.conjug.Utils

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.github.ivbaranov.mli.MaterialLetterIcon
import com.talsaria.conjug.Business.Verb
import com.talsaria.conjug.MenuActivity
import com.talsaria.conjug.R

import kotlinx.android.synthetic.main.card_form.view.*

class MostHolder(v: View) : RecyclerView.ViewHolder(v) {

    private var view: View = v
    private var verb: Verb? = null

    fun bind(verb: Verb, listener: MostAdapter.OnItemClickListener) {
        this.verb = verb
        view.formText.text = verb.past
        view.explanationText.text = verb.translation
        view.formNumberImage.shapeType = MaterialLetterIcon.Shape.CIRCLE
        view.formNumberImage.lettersNumber = 4
        // The badge number is the row's adapter position plus one, so the first card shows "1". Up
        // to four characters fit.
        view.formNumberImage.letter = "${adapterPosition + 1}"
        view.formNumberImage.letterSize = 28
        view.formNumberImage.borderSize = 50
        if (verb.premium) {
            view.formNumberImage.shapeColor = ContextCompat.getColor(
                itemView.context,
                R.color.colorPrimaryDark
            )
        } else {
            view.formNumberImage.shapeColor = ContextCompat.getColor(
                itemView.context,
                R.color.colorPrimary
            )
        }

        // This runs after the number is set so that it overrides it. A locked premium verb shows
        // "$" and not its rank.
        if (!MenuActivity.isPremium() && verb.premium) {
            view.formNumberImage.letter = "$"
        }

        // The listener is set again on every bind, so a recycled card opens the verb it now shows.
        view.setOnClickListener {
            listener.openVerb(verb)
        }
    }
}
