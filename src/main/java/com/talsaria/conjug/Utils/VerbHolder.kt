/*
 * Fills one verb card with the past form, its translation and a one-letter circle icon, and
 * forwards taps to the adapter's listener. The icon's colour and letter depend on whether
 * MenuActivity reports premium and on whether the verb itself is premium.
 */
package com.talsaria.conjug.Utils

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.github.ivbaranov.mli.MaterialLetterIcon
import com.talsaria.conjug.Business.Verb
import com.talsaria.conjug.MenuActivity
import com.talsaria.conjug.R

class VerbHolder(v: View) : RecyclerView.ViewHolder(v) {

    private var view: View = v

    private lateinit var verb: Verb


    fun bind(verb: Verb, listener: VerbAdapter.OnItemClickListener) {
        this.verb = verb



        val displayName = view.findViewById<TextView>(R.id.displayNameText)
        displayName.text = verb.past


        val translation = view.findViewById<TextView>(R.id.translationText)
        translation.text = verb.translation

        val icon = view.findViewById<MaterialLetterIcon>(R.id.letterImage)
        icon.shapeType = MaterialLetterIcon.Shape.CIRCLE
        icon.lettersNumber = 1
        // The letter is set on every bind, so a recycled icon never keeps an earlier "$". The
        // non-premium branch below may overwrite it.
        icon.letter = verb.past.first().toString()
        icon.letterSize = 30

        if (MenuActivity.isPremium()) {

            // Premium users see colours alternating by position: rows 0, 2 and 4 get the dark
            // shade and odd rows the primary one.
            if (adapterPosition%2 == 0) {
                icon.setShapeColor(ContextCompat.getColor(itemView.context, R.color.colorPrimaryDark))
            } else  {
                icon.setShapeColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
            }

        } else {

            if (verb.premium) {
                icon.setShapeColor(ContextCompat.getColor(itemView.context, R.color.colorPrimaryDark))
                icon.letter = "$"
            } else  {
                icon.setShapeColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
            }

        }

        // The tap is forwarded whatever the premium state.
        view.setOnClickListener {

            listener.openVerb(verb)

        }
    }
}
