/*
 * Lists conjugated answers in rows with alternating backgrounds. The presentTime flag, fixed when
 * the adapter is built, is passed to every row.
 */
package com.talsaria.conjug.Utils

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talsaria.conjug.Business.Answer
import com.talsaria.conjug.R
import com.talsaria.conjug.inflate

import java.util.ArrayList

class TimeAdapter(private val verbsList: ArrayList<Answer>, val presentTime: Boolean) : RecyclerView.Adapter<TimeHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeHolder =
        TimeHolder(parent.inflate(R.layout.item_verb, false))

    override fun getItemCount(): Int = verbsList.size

    override fun onBindViewHolder(holder: TimeHolder, position: Int) {

        val verb = verbsList[position]

        if (position % 2 == 0) {
            holder.itemView.setBackgroundResource(R.color.cardColor1)
        } else {
            holder.itemView.setBackgroundResource(R.color.cardColor2)
        }

        // The same presentTime value goes to each holder, so every row in one adapter is bound for
        // the same tense flag.
        holder.bind(verb, presentTime)
    }
}
