/*
 * Shows verbs as cards in a RecyclerView and narrows them by search text. The Filter builds a
 * sub-list from the full list on a worker thread. publishResults then swaps that sub-list into the
 * shown list and redraws. Each bind passes the verb and the click listener to FormHolder.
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

class FormAdapter (private val verbsList: List<Verb>, private val listener: OnItemClickListener): RecyclerView.Adapter<FormHolder>(), Filterable {


    /**
     * This list is never reassigned, so each search filters the whole list instead of the previous
     * result.
     */
    private var completeList: List<Verb> = verbsList

    /**
     * The shown list, which drives both getItemCount and binding.
     */
    private var verbsListFiltered : List<Verb> = verbsList


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormHolder {
        val view = parent.inflate(R.layout.card_form, false)
        return FormHolder(view)


    }

    override fun getItemCount(): Int {
        return verbsListFiltered.size
    }

    override fun onBindViewHolder(holder: FormHolder, position: Int) {
        val verb = verbsListFiltered[position]
        // Positions 1-2, 5-6, 9-10 and 13-14 get the second color, which makes stripes two rows
        // wide, with position 0 standing alone. From position 15 on, every card gets the first
        // color. Colors follow the position in the filtered list, so they shift when a search
        // runs.
        if(position == 1 || position == 2 || position == 5 || position == 6 || position == 9 || position == 10 || position == 13 || position == 14){
            holder.itemView.setBackgroundResource(R.color.cardColor2)
        }else{
            holder.itemView.setBackgroundResource(R.color.cardColor1)
        }

        holder.bind(verb, listener)




    }


    /**
     * Called with the tapped card's verb.
     */
    interface OnItemClickListener {
        fun openVerb(verb: Verb)
    }

    override fun getFilter(): Filter {
        return object: Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {

                val charString = charSequence.toString()

                // Empty search text restores the full list.
                val filtered = if (charString.isEmpty()) {
                    completeList
                } else {
                    val filteredList = ArrayList<Verb>()
                    for (verb in completeList) {

                        // match the search text against the past form, ignoring diacritics
                        if (verb.past.noTashkil().contains(charString.noTashkil())) {
                            filteredList.add(verb)
                        }
                    }
                    filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // The cast checks only for ArrayList. If the full list is some other List type,
                // the cast fails, and the fallback shows that same full list.
                verbsListFiltered = try {
                    filterResults.values as ArrayList<Verb>
                }catch (e : ClassCastException){
                    completeList
                }
                // The new list can differ anywhere, so every row is redrawn.
                notifyDataSetChanged()
            }
        }
    }
}
