package com.talsaria.conjug.Utils

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talsaria.conjug.Business.Answer
import com.talsaria.conjug.R
import com.talsaria.conjug.inflate

import java.util.ArrayList

/**
 * typeMode is passed to the holder as choiceMode. True means pick-from-list, false means typing.
 */
class GameVerbAdapter(val verbsList: ArrayList<Answer>, val typeMode: Boolean) : RecyclerView.Adapter<Game2Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Game2Holder {
        val inflatedView = parent.inflate(R.layout.item_game2, false)
        return Game2Holder(inflatedView)
    }

    override fun getItemCount(): Int {
        return verbsList.size
    }

    override fun onBindViewHolder(holder: Game2Holder, position: Int) {
        val verb = verbsList[position]
        // Rows alternate background colour by position parity.
        if (position % 2 == 0)
            holder.itemView.setBackgroundResource(R.color.cardColor1)
        else
            holder.itemView.setBackgroundResource(R.color.cardColor2)
        // The whole list is passed so choice mode can offer every row's correct form.
        holder.bind(verb, typeMode, verbsList)
    }

    /**
     * Removes the typing watcher so that text set on a rebind is not written into the previously
     * bound Answer.
     */
    override fun onViewDetachedFromWindow(holder: Game2Holder) {
        holder.reset()
    }
}
