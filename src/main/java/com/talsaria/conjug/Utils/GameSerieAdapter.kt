/*
 * Feeds a RecyclerView with one card per GameSerie, inflating card_game_serie for each row and
 * letting GameSerieHolder fill it. The listener given to the constructor is handed to every bound
 * holder, so a tapped card reports its series back.
 */
package com.talsaria.conjug.Utils

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talsaria.conjug.Business.GameSerie
import com.talsaria.conjug.R
import com.talsaria.conjug.inflate

class GameSerieAdapter(private val gameSeriesList: List<GameSerie>, private val listener: OnItemClickListener) : RecyclerView.Adapter<GameSerieHolder>() {

    interface OnItemClickListener {
        fun openGameSerie(gameSerie: GameSerie)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameSerieHolder {
        val inflatedView = parent.inflate(R.layout.card_game_serie, false)
        return GameSerieHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return gameSeriesList.size
    }

    override fun onBindViewHolder(holder: GameSerieHolder, position: Int) {
        val serie = gameSeriesList[position]
        holder.bind(serie, listener)
    }
}
