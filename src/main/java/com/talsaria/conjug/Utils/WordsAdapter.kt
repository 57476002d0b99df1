/*
 * Shows a fixed list of GameVerb entries in review rows, one WordsHolder each. Every holder gets
 * the same listener, so its listen button can report the word's id back to the caller.
 */
package com.talsaria.conjug.Utils

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talsaria.conjug.Business.GameVerb
import com.talsaria.conjug.R
import com.talsaria.conjug.inflate

import java.util.ArrayList

class WordsAdapter(private val verbsList: ArrayList<GameVerb>, private val listener: OnItemClickListener) : RecyclerView.Adapter<WordsHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordsHolder {
        return WordsHolder(parent.inflate(R.layout.item_game_review, false))
    }

    override fun getItemCount() = verbsList.size


    override fun onBindViewHolder(holder: WordsHolder, position: Int) {
        holder.bind(verbsList[position], listener)
    }


    /**
     * Receives the raw id of the word.
     */
    interface OnItemClickListener {
        fun listenWord(wordId : Int)
    }

}
