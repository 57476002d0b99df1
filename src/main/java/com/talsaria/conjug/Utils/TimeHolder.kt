/*
 * Binds one Answer to a quiz row. It shows the verb and a category label, and tapping the text
 * field opens a dialog of thirteen pronoun buttons. Picking a button writes its label into both
 * the field and the Answer, then dismisses the dialog. The dialog's dismiss listener then shows a
 * check or cross icon by comparing the answer to the expected pronoun. The Answer object is the
 * only state kept between binds, so a recycled row redraws its earlier choice from it, and a new
 * dialog is built on every bind.
 */
package com.talsaria.conjug.Utils

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talsaria.conjug.Business.Answer
import com.talsaria.conjug.R
import com.talsaria.conjug.categoryMap
import com.talsaria.conjug.numberMap
import com.yarolegovich.lovelydialog.LovelyCustomDialog

class TimeHolder(v: View) : RecyclerView.ViewHolder(v) {

    private var view: View = v

    private lateinit var verb: Answer


    fun bind(verb: Answer, presentTime: Boolean) {


        this.verb = verb


        val inflater = LayoutInflater.from(view.context)

        // Inflated with no parent because the dialog, not the row, hosts this view.
        val dialogView = inflater.inflate(R.layout.dialog_pronouns, null)

        val dialog = LovelyCustomDialog(view.context)
                .setView(dialogView)
                .setIcon(R.drawable.lead_pencil)
                .setTopColorRes(R.color.colorPrimary)
                .setTitle(verb.verb)
                .setMessage(R.string.choose_pronoun)
                .create()


        // One listener serves every pronoun button, and the button's visible label becomes the
        // answer. Correctness therefore depends on that label equalling the pronoun string
        // exactly.
        val choosePronoun = View.OnClickListener { clicked ->
            val pronounButton = clicked as Button

            view.findViewById<EditText>(R.id.pronounText).setText(pronounButton.text)

            verb.answer = pronounButton.text.toString()

            dialog.dismiss()
        }

        dialogView.findViewById<Button>(R.id.p1Button).setOnClickListener(choosePronoun)
        dialogView.findViewById<Button>(R.id.p2Button).setOnClickListener(choosePronoun)
        dialogView.findViewById<Button>(R.id.p3Button).setOnClickListener(choosePronoun)
        dialogView.findViewById<Button>(R.id.p4Button).setOnClickListener(choosePronoun)
        dialogView.findViewById<Button>(R.id.p5Button).setOnClickListener(choosePronoun)
        dialogView.findViewById<Button>(R.id.p6Button).setOnClickListener(choosePronoun)
        dialogView.findViewById<Button>(R.id.p7Button).setOnClickListener(choosePronoun)
        dialogView.findViewById<Button>(R.id.p8Button).setOnClickListener(choosePronoun)
        dialogView.findViewById<Button>(R.id.p9Button).setOnClickListener(choosePronoun)
        dialogView.findViewById<Button>(R.id.p10Button).setOnClickListener(choosePronoun)
        dialogView.findViewById<Button>(R.id.p11Button).setOnClickListener(choosePronoun)
        dialogView.findViewById<Button>(R.id.p12Button).setOnClickListener(choosePronoun)
        dialogView.findViewById<Button>(R.id.p13Button).setOnClickListener(choosePronoun)


        // Rows are reused, so every view the dialog can change is reset here from the Answer. A
        // stored answer redraws its verdict and its text, while a blank one clears the field and
        // the correction text and hides the icon.
        if (verb.answer.isNotBlank()) {

            if (verb.answer == verb.pronoun) {

                view.findViewById<ImageView>(R.id.correctionImage).setImageResource(R.drawable.check)
                view.findViewById<ImageView>(R.id.correctionImage).setColorFilter(Color.rgb(7, 158, 35))

            } else {
                view.findViewById<ImageView>(R.id.correctionImage).setImageResource(R.drawable.close)
                view.findViewById<ImageView>(R.id.correctionImage).setColorFilter(Color.rgb(158, 7, 7))
            }

            val correctionImage = view.findViewById<ImageView>(R.id.correctionImage)
            correctionImage.visibility = View.VISIBLE

            view.findViewById<EditText>(R.id.pronounText).setText(verb.answer)

        } else {
            val correctionText = view.findViewById<TextView>(R.id.correctionText)
            correctionText.text = ""

            view.findViewById<EditText>(R.id.pronounText).setText("")

            val correctionImage = view.findViewById<ImageView>(R.id.correctionImage)
            correctionImage.visibility = View.GONE
        }

        // Runs on every dismissal of this dialog, judges whatever answer is stored at that moment,
        // and then reveals the icon.
        dialog.setOnDismissListener {

            if (verb.answer == verb.pronoun) {

                view.findViewById<ImageView>(R.id.correctionImage).setImageResource(R.drawable.check)
                view.findViewById<ImageView>(R.id.correctionImage).setColorFilter(Color.rgb(7, 158, 35))

            } else {
                view.findViewById<ImageView>(R.id.correctionImage).setImageResource(R.drawable.close)
                view.findViewById<ImageView>(R.id.correctionImage).setColorFilter(Color.rgb(158, 7, 7))
            }


            view.findViewById<ImageView>(R.id.correctionImage).visibility = View.VISIBLE

        }

        // Both labels are looked up by the expected pronoun. With presentTime the number label is
        // prefixed, giving "<number> - <category>".
        if (presentTime) {
            view.findViewById<TextView>(R.id.categoryText).text = numberMap[verb.pronoun] + " - " +  categoryMap[verb.pronoun]
        } else {
            view.findViewById<TextView>(R.id.categoryText).text = categoryMap[verb.pronoun]
        }

        view.findViewById<TextView>(R.id.verbText).text = verb.verb

        // The dialog opens from a tap on the field rather than by typing into it.
        view.findViewById<EditText>(R.id.pronounText).setOnClickListener {
            dialog.show()
        }

    }
}
