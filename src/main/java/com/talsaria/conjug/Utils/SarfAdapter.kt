/*
 * Lists sarf entries in rows with alternating backgrounds. One form number applies to the whole
 * list.
 */
package com.talsaria.conjug.Utils

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talsaria.conjug.Business.Sarf
import com.talsaria.conjug.R
import com.talsaria.conjug.inflate

import java.util.ArrayList

class SarfAdapter(private val sarfList: ArrayList<Sarf>, private val formNumber: Int) : RecyclerView.Adapter<SarfHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SarfHolder =
        SarfHolder(parent.inflate(R.layout.item_sarf, false))

    override fun getItemCount(): Int = sarfList.size

    override fun onBindViewHolder(holder: SarfHolder, position: Int) {

        val sarf = sarfList[position]

        if (position % 2 == 0) {
            holder.itemView.setBackgroundResource(R.color.cardColor1)
        } else {
            holder.itemView.setBackgroundResource(R.color.cardColor2)
        }

        // Every row gets the same form number. It controls the arrow and the label in SarfHolder.
        holder.bind(sarf, formNumber)
    }
}
