/*
 * Lists Answer rows for the conjugation game and alternates two card backgrounds by position. Each
 * GameVerbHolder gets its Answer, the mode flag and the whole list, which the holder uses to build
 * its choice options.
 */
package com.talsaria.conjug.Utils

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talsaria.conjug.Business.Answer
import com.talsaria.conjug.R
import com.talsaria.conjug.inflate

import java.util.ArrayList

/**
 * choiceMode is passed on to the holder. True means pick-from-list, false means typing.
 */
class GameVerbAdapter(val verbsList: ArrayList<Answer>, val choiceMode: Boolean) : RecyclerView.Adapter<GameVerbHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameVerbHolder {
        val inflatedView = parent.inflate(R.layout.item_game2, false)
        return GameVerbHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return verbsList.size
    }

    override fun onBindViewHolder(holder: GameVerbHolder, position: Int) {
        val verb = verbsList[position]
        if (position % 2 == 0)
            holder.itemView.setBackgroundResource(R.color.cardColor1)
        else
            holder.itemView.setBackgroundResource(R.color.cardColor2)
        holder.bind(verb, choiceMode, verbsList)
    }

    /**
     * Drops the holder's text watcher when its row leaves the screen, so a reused row stops
     * writing typed text into the Answer it showed before.
     */
    override fun onViewDetachedFromWindow(holder: GameVerbHolder) {
        holder.reset()
    }
}
