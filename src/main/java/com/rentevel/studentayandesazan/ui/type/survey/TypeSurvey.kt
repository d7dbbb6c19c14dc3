/*
 * Shows one survey question with four radio-button answers in a list item and remembers which
 * answer was picked. initializeView fills the question and answer texts from the model, then gives
 * each button a listener that calls radio when that button becomes checked, passing the checked
 * button first and the other three after it. radio unchecks the other three and copies the checked
 * button's tag into selectedNumber, so the four buttons act as a single choice without a radio
 * group. questionId returns the model's id so the choice can be paired with its question.
 */
package com.rentevel.studentayandesazan.ui.type.survey

import android.view.View
import android.widget.RadioButton

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.SurveyResult

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeSurvey(val model: SurveyResult) :
    DataItemBase<Any>(R.layout.type_survey) {


    /**
     * Stays "0" until a button is checked, then holds the tag text of the most recently checked
     * button.
     */
    var selectedNumber = "0"
    override fun initializeView(view: View) {


        view.findViewById<AppCompatTextView>(R.id.tvQuestion).text = model.question
        // Indices 0 to 3 are read without a size check, so an answer list shorter than four
        // throws; a null list sets the text to null.
        view.findViewById<AppCompatRadioButton>(R.id.radio1).text = model.answerList?.get(0)?.answer
        view.findViewById<AppCompatRadioButton>(R.id.radio2).text = model.answerList?.get(1)?.answer
        view.findViewById<AppCompatRadioButton>(R.id.radio3).text = model.answerList?.get(2)?.answer
        view.findViewById<AppCompatRadioButton>(R.id.radio4).text = model.answerList?.get(3)?.answer

        // Only a true state is handled: when radio unchecks the other buttons, their listeners
        // fire with false and return at once, so the calls do not loop.
        view.findViewById<AppCompatRadioButton>(R.id.radio1).setOnCheckedChangeListener { _, b ->
            if (b) {
                radio(
                    view.findViewById<AppCompatRadioButton>(R.id.radio1),
                    view.findViewById<AppCompatRadioButton>(R.id.radio2),
                    view.findViewById<AppCompatRadioButton>(R.id.radio3),
                    view.findViewById<AppCompatRadioButton>(R.id.radio4)
                )
            }
        }

        view.findViewById<AppCompatRadioButton>(R.id.radio2).setOnCheckedChangeListener { _, b ->
            if (b) {
                radio(
                    view.findViewById<AppCompatRadioButton>(R.id.radio2),
                    view.findViewById<AppCompatRadioButton>(R.id.radio1),
                    view.findViewById<AppCompatRadioButton>(R.id.radio3),
                    view.findViewById<AppCompatRadioButton>(R.id.radio4)
                )
            }
        }
        // Checking radio3 calls radio(radio3, radio2, radio1, radio4), which clears radio2, radio1
        // and radio4 and stores radio3's tag.
        view.findViewById<AppCompatRadioButton>(R.id.radio3).setOnCheckedChangeListener { _, b ->
            if (b) {
                radio(
                    view.findViewById<AppCompatRadioButton>(R.id.radio3),
                    view.findViewById<AppCompatRadioButton>(R.id.radio2),
                    view.findViewById<AppCompatRadioButton>(R.id.radio1),
                    view.findViewById<AppCompatRadioButton>(R.id.radio4)
                )
            }
        }
        view.findViewById<AppCompatRadioButton>(R.id.radio4).setOnCheckedChangeListener { _, b ->
            if (b) {
                radio(
                    view.findViewById<AppCompatRadioButton>(R.id.radio4),
                    view.findViewById<AppCompatRadioButton>(R.id.radio2),
                    view.findViewById<AppCompatRadioButton>(R.id.radio3),
                    view.findViewById<AppCompatRadioButton>(R.id.radio1)
                )
            }
        }
    }


    // Unchecks the other buttons and stores the tag of the checked one
    private fun radio(v1: RadioButton, v2: RadioButton, v3: RadioButton, v4: RadioButton) {
        v2.isChecked = false
        v3.isChecked = false
        v4.isChecked = false
        selectedNumber = v1.tag.toString()

    }

    fun questionId(): String {
        // Throws if the model has no id.
        return model.id!!
    }


}
