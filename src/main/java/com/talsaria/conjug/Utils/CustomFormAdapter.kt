/*
 * Shows each string of a list as one row of a plain list view, using the row_game2 layout. The
 * first time a row is inflated, its text view is stored in the row's tag, so a recycled row can
 * skip the findViewById lookup.
 */
package com.talsaria.conjug.Utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.talsaria.conjug.R

class CustomFormAdapter(context: Context, forms: List<String>) : ArrayAdapter<String>(context, 0, forms) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ViewHolder
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_game2, parent, false)
            // Lets reuse the view
            holder = ViewHolder(view!!)
            view.tag = holder
        } else {
            // A recycled row already has its holder in its tag, because the tag was set when the
            // row was first inflated.
            holder = view.tag as ViewHolder
        }
        val item = getItem(position)
        holder.description.text = item
        return view

    }

    private class ViewHolder(v : View) {
        internal var description: TextView = v.findViewById(R.id.verbText)

    }
}
