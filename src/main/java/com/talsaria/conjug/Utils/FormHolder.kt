/*
 * Binds one verb to a card. The past form is the title and the translation sits below it. A circle
 * icon shows the romanArray entry for the card's adapter position, and tapping the card passes the
 * verb to the listener.
 */
package com.talsaria.conjug.Utils

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.ivbaranov.mli.MaterialLetterIcon
import com.talsaria.conjug.Business.Verb
import com.talsaria.conjug.R
import com.talsaria.conjug.romanArray

class FormHolder(v: View) : RecyclerView.ViewHolder(v) {
    private var view: View = v
    private var verb: Verb? = null

    fun bind(verb: Verb, listener: FormAdapter.OnItemClickListener) {
        this.verb = verb

        // Views are looked up again on every bind.
        val formText = view.findViewById<TextView>(R.id.formText)
        formText.text = verb.past

        val explanationText = view.findViewById<TextView>(R.id.explanationText)
        explanationText.text = verb.translation

        view.findViewById<MaterialLetterIcon>(R.id.formNumberImage).shapeType = MaterialLetterIcon.Shape.CIRCLE
        // Lets the icon draw up to four characters of the numeral.
        view.findViewById<MaterialLetterIcon>(R.id.formNumberImage).lettersNumber = 4
        // The numeral follows the row's position in the shown list, not the verb, so it changes
        // when the list is filtered.
        view.findViewById<MaterialLetterIcon>(R.id.formNumberImage).letter = romanArray[adapterPosition]
        view.findViewById<MaterialLetterIcon>(R.id.formNumberImage).letterSize = 28
        view.findViewById<MaterialLetterIcon>(R.id.formNumberImage).setBorderSize(50)
        view.findViewById<MaterialLetterIcon>(R.id.formNumberImage).shapeColor = ContextCompat.getColor(itemView.context, R.color.colorPrimary)
        // The lambda captures this bind's verb, so a recycled card reports its newest verb.
        view.setOnClickListener { listener.openVerb(verb) }





    }

}
