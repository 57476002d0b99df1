/*
 * Fills a review row with a word's number, the word itself and its answer, and sends the word's id
 * to the listener when its listen button is tapped.
 */
package com.talsaria.conjug.Utils

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talsaria.conjug.Business.GameVerb
import com.talsaria.conjug.R

class WordsHolder(v: View) : RecyclerView.ViewHolder(v) {

    private var view: View = v


    private lateinit var verb: GameVerb


    fun bind(verb: GameVerb, listener: WordsAdapter.OnItemClickListener) {

        this.verb = verb



        val idWord = view.findViewById<TextView>(R.id.idWordText)
        // Ids start at zero but the row shows them from one, so id 0 prints "#1". The listener
        // still gets the unshifted id.
        idWord.text = "#${verb.id+1}"


        val foreignCard = view.findViewById<TextView>(R.id.foreignCardText)
        foreignCard.text = verb.word

        val translateCard = view.findViewById<TextView>(R.id.translateCardText)
        translateCard.text = verb.answer


        view.findViewById<ImageView>(R.id.listenButton).setOnClickListener {

            listener.listenWord(verb.id)

        }



    }
}
