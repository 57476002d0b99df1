/*
 * Lists review answers in rows that alternate between two background colours. Each row's content
 * is filled by ReviewHolder.
 */
package com.talsaria.conjug.Utils

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talsaria.conjug.Business.Answer
import com.talsaria.conjug.R
import com.talsaria.conjug.inflate

import java.util.ArrayList

class ReviewAdapter(private val verbsList: ArrayList<Answer>) : RecyclerView.Adapter<ReviewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewHolder =
        ReviewHolder(parent.inflate(R.layout.item_review, false))

    override fun getItemCount(): Int = verbsList.size

    override fun onBindViewHolder(holder: ReviewHolder, position: Int) {

        val verb = verbsList[position]

        // Even positions get cardColor1 and odd positions get cardColor2. For example, rows 0, 1
        // and 2 come out as colour 1, 2 and 1.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundResource(R.color.cardColor1)
        } else {
            holder.itemView.setBackgroundResource(R.color.cardColor2)
        }

        holder.bind(verb)
    }

}
