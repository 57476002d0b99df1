/*
 * Fills one sarf row with its name, its explanation, and its Arabic and translated base and
 * derived forms. The row is styled by form number.
 */
package com.talsaria.conjug.Utils

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.talsaria.conjug.Business.Sarf
import com.talsaria.conjug.R

import kotlinx.android.synthetic.main.item_sarf.view.*

class SarfHolder(v: View) : RecyclerView.ViewHolder(v) {

    private var view: View = v
    private var sarf: Sarf? = null

    fun bind(sarf: Sarf, formNumber: Int) {
        this.sarf = sarf
        view.meaningText.text = sarf.name
        view.explanationText.text = sarf.explanation
        view.arabicBaseText.text = sarf.arabicBase
        view.arabicSarfText.text = sarf.arabicSarf
        view.translatedBaseText.text = sarf.translatedBase
        view.translatedSarfText.text = sarf.translatedSarf

        // Form 1 hides the arrow and uses the base_sarf label. Any other value, such as 2, shows
        // the arrow and uses transformed_sarf. Both branches set visibility explicitly, so a
        // recycled row never keeps the previous state.
        if (formNumber == 1) {
            view.arrowText.visibility = View.GONE
            view.transformedText.text = view.resources.getString(R.string.base_sarf)
        } else {
            view.arrowText.visibility = View.VISIBLE
            view.transformedText.text = view.resources.getString(R.string.transformed_sarf)
        }
    }
}
