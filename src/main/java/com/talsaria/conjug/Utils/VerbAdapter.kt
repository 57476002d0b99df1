/*
 * Lists Verb cards and filters them by a search string. completeList keeps every verb, while
 * verbsListFiltered is what getItemCount and onBindViewHolder read. The Filter computes a new list
 * in performFiltering and swaps it in during publishResults. Taps on a card reach the
 * OnItemClickListener through each VerbHolder.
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

import java.util.ArrayList

class VerbAdapter(private val verbsList: List<Verb>, private val listener: OnItemClickListener) : RecyclerView.Adapter<VerbHolder>(), Filterable {


    private var completeList: List<Verb> = verbsList
    private var verbsListFiltered: List<Verb> = verbsList


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerbHolder {
        return VerbHolder(parent.inflate(R.layout.card_verb, false))
    }

    override fun getItemCount() = verbsListFiltered.size


    override fun onBindViewHolder(holder: VerbHolder, position: Int) {
        holder.bind(verbsListFiltered[position], listener)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * An empty query returns the whole list. Otherwise a verb is kept if its past form
             * contains the query once diacritics are stripped from both, or else if its
             * translation contains the query ignoring case, so each verb is added at most once.
             * For example, the query "Write" keeps a verb translated "to write".
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                val filtered: List<Verb>
                if (charString.isEmpty()) {
                    filtered = completeList
                } else {
                    val filteredList = ArrayList<Verb>()


                    //filter per verb: past form without diacritics, then translation
                    for (row in completeList) {

                        if (row.past.noTashkil().contains(charString.noTashkil())) {


                            filteredList.add(row)
                        } else {

                            if (row.translation.toLowerCase().contains(charString.toLowerCase())) {

                                filteredList.add(row)

                            }

                        }


                    }

                    filtered = filteredList
                }

                val filterResults = Filter.FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // If the result is not an ArrayList the cast fails and the full list is shown.
                verbsListFiltered = try {
                    filterResults.values as ArrayList<Verb>
                } catch (e: ClassCastException) {
                    completeList
                }

                // The displayed list is replaced wholesale, so the whole view is refreshed.
                notifyDataSetChanged()
            }
        }
    }




    interface OnItemClickListener {
        fun openVerb(verb: Verb)
    }
}
