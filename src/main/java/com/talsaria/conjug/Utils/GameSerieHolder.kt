/*
 * Fills one series card with a label and a round letter icon showing the series number, and
 * alternates the icon colour by row. Three badge images are tinted by whether the series' review,
 * quiz and multiple-choice counters are above zero. Tapping the card calls the listener with the
 * series from the latest bind.
 */
package com.talsaria.conjug.Utils

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.github.ivbaranov.mli.MaterialLetterIcon
import com.talsaria.conjug.Business.GameSerie
import com.talsaria.conjug.R
import com.talsaria.conjug.toArabicNumber

class GameSerieHolder(v: View) : RecyclerView.ViewHolder(v) {
    private var view: View = v

    private var gameSerie: GameSerie? = null

    fun bind(gameSerie: GameSerie, listener: GameSerieAdapter.OnItemClickListener) {
        this.gameSerie = gameSerie
        // The id is zero-based, so it is shifted for display: id 0 is shown as set 1. The same
        // one-based value, as text, goes through toArabicNumber for the icon.
        view.findViewById<TextView>(R.id.numText).text = itemView.resources.getString(R.string.set, gameSerie.id + 1)
        view.findViewById<MaterialLetterIcon>(R.id.arabicNumberText).shapeType = MaterialLetterIcon.Shape.CIRCLE
        view.findViewById<MaterialLetterIcon>(R.id.arabicNumberText).lettersNumber = 2
        view.findViewById<MaterialLetterIcon>(R.id.arabicNumberText).letter = (gameSerie.id + 1).toString().toArabicNumber()
        view.findViewById<MaterialLetterIcon>(R.id.arabicNumberText).letterSize = 28
        view.findViewById<MaterialLetterIcon>(R.id.arabicNumberText).borderSize = 50

        // Even positions (0, 2, ...) get colorPrimaryDark and odd ones get colorPrimary, so
        // neighbouring cards differ.
        if (adapterPosition % 2 == 0) {
            view.findViewById<MaterialLetterIcon>(R.id.arabicNumberText).setShapeColor(ContextCompat.getColor(itemView.context, R.color.colorPrimaryDark))
        } else {
            view.findViewById<MaterialLetterIcon>(R.id.arabicNumberText).setShapeColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
        }

        // Each badge is tinted on its own: with reviewCpt 0 and quizCpt 3, the first badge gets
        // colorUnvalidated and the second gets colorPrimary.
        if (gameSerie.reviewCpt > 0)
            view.findViewById<ImageView>(R.id.badgeImage1).setColorFilter(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
        else
            view.findViewById<ImageView>(R.id.badgeImage1).setColorFilter(ContextCompat.getColor(itemView.context, R.color.colorUnvalidated))
        if (gameSerie.quizCpt > 0)
            view.findViewById<ImageView>(R.id.badgeImage2).setColorFilter(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
        else
            view.findViewById<ImageView>(R.id.badgeImage2).setColorFilter(ContextCompat.getColor(itemView.context, R.color.colorUnvalidated))
        if (gameSerie.mcqCpt > 0)
            view.findViewById<ImageView>(R.id.badgeImage3).setColorFilter(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
        else
            view.findViewById<ImageView>(R.id.badgeImage3).setColorFilter(ContextCompat.getColor(itemView.context, R.color.colorUnvalidated))

        // Set again on every bind, so a recycled card opens the series it now shows, not an
        // earlier one.
        view.setOnClickListener {
            listener.openGameSerie(gameSerie)
        }
    }
}
