/*
 * Shows a list of verbs as numbered cards and lets the list be narrowed by a text query. The
 * adapter keeps the full list and the currently shown list, which begin as the same list object.
 * The Filter builds the matching subset in performFiltering, and publishResults swaps it in and
 * redraws. Card clicks go to the OnItemClickListener given at construction.
 */
package com.talsaria.conjug.Utils

import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.talsaria.conjug.Business.Verb
import com.talsaria.conjug.R
import com.talsaria.conjug.inflate
import com.talsaria.conjug.noTashkil

class MostAdapter(private val verbsList: MutableList<Verb>, private val listener: OnItemClickListener) : RecyclerView.Adapter<MostHolder>(), Filterable {

    /**
     * Filtering always searches this full list, so narrowing the query twice never compounds. Each
     * row's match is recomputed from every verb.
     */
    private var completeList: MutableList<Verb> = verbsList
    /**
     * Only this list drives item count and binding. Filtering replaces the reference and never
     * edits the contents.
     */
    private var verbsListFiltered: MutableList<Verb> = verbsList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MostHolder =
        MostHolder(parent.inflate(R.layout.card_form, false))

    override fun getItemCount(): Int = verbsListFiltered.size

    override fun onBindViewHolder(holder: MostHolder, position: Int) {
        val verb = verbsListFiltered[position]
        holder.bind(verb, listener)
    }

    interface OnItemClickListener {
        fun openVerb(verb: Verb)
    }

    override fun getFilter(): Filter {
        return object : Filter() {

            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                // An empty query returns the full list itself rather than a copy, so clearing the
                // search box restores every verb.
                val filtered = if (charString.isEmpty()) {
                    completeList
                } else {
                    val filteredList = ArrayList<Verb>()

                    // Matches on the past form, ignoring diacritics
                    completeList
                        .filterTo(filteredList) { row ->
                            row.past.noTashkil().contains(charString.noTashkil())
                        }

                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // When the result is not an ArrayList, such as a full list held in another
                // MutableList type, the cast throws and the full list is shown instead.
                verbsListFiltered = try {
                    filterResults.values as ArrayList<Verb>
                } catch (e: ClassCastException) {
                    completeList
                }
                notifyDataSetChanged()
            }
        }
    }
}
