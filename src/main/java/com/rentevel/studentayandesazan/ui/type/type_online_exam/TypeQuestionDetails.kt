/*
 * Shows one reviewed exam question as a list row. The question, four answer options and an
 * optional explanation are rendered as right-to-left HTML in WebViews, and the row then marks the
 * correct option and the student's choice. initializeView does the work: it tunes the WebViews
 * through fast(), loads plain HTML for each field, then reloads the options that need highlighting
 * in colour. The colouring goes through correctAnswer and correctAnswerNew, which both map option
 * 1 to 4 onto tv0 to tv3 (and radio1 to radio4).
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import android.graphics.Color
import android.os.Build
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RadioButton
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.model.body.ExamIdBody
import com.rentevel.studentayandesazan.model.result.SelectedExamResult
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import kotlinx.android.synthetic.main.type_question_new.view.*

class TypeQuestionDetails(
    private val model: SelectedExamResult.Exam,
    private val examIdBody: ExamIdBody
) : DataItemBase<Any>(R.layout.type_question_new) {

    // Order matters here: every option first gets its plain HTML, and the colouring calls at the
    // end reload only the highlighted options, replacing their plain content.
    override fun initializeView(view: View) {
        fast()

        model.question?.let { view.tvQuestion.htmlLoader(it) }
        // Indexes 0 to 3 are read directly, so answers must have at least four entries; an option
        // whose text is null leaves its WebView unloaded.
        model.answers!![0].answer?.let { view.tv0.htmlLoader(it) }
        model.answers!![1].answer?.let { view.tv1.htmlLoader(it) }
        model.answers!![2].answer?.let { view.tv2.htmlLoader(it) }
        model.answers!![3].answer?.let { view.tv3.htmlLoader(it) }
        // The radios only display the outcome, so they are made unclickable and the user cannot
        // change the shown choice.
        view.radio1.isClickable = false
        view.radio2.isClickable = false
        view.radio3.isClickable = false
        view.radio4.isClickable = false

        // The compared markup is an empty paragraph, so the explanation block is hidden when that
        // is all it holds; a null explanation does not equal it, so rl is shown but left empty.
        if (model.anatomicalAnswer != "<p><br></p>") {
            view.rl.show()
            model.anatomicalAnswer?.let { view.tvAnswerDetails.htmlLoader(it) }
        } else {
            view.rl.hide()
        }

        // Throws NoSuchElementException when no answer is marked as correct
        val answers = model.answers!!.first { it.isAnswer == true }
        // priority is the 1-based option number of the correct answer; it is compared as text with
        // selectedNumber, which holds the student's choice as "1" to "4" or "0".
        val priority = answers.priority!!
        // For example, with priority 3: selectedNumber "3" colours option three 339900 and checks
        // radio3; "0" colours option three f0bd0c with no radio checked; "1" colours option three
        // 339900 and option one f5363f with radio1 checked.
        if (examIdBody.selectedNumber == priority.toString()) {
            correctAnswer(examIdBody.selectedNumber!!, "339900")
        } else if (examIdBody.selectedNumber == "0") {
            correctAnswerNew(priority, "f0bd0c")
        } else {
            correctAnswerNew(priority, "339900")
            // A selectedNumber outside "0" to "4" and unequal to priority matches no branch in
            // correctAnswer, so only the correct option is coloured.
            correctAnswer(examIdBody.selectedNumber!!, "f5363f")
        }
    }

    // Applies the same rendering settings to all five WebViews, using the base class's view
    // property rather than a parameter.
    fun fast() {
        with(view.tv0) {
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        }
        with(view.tv1) {
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        }
        with(view.tv2) {
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        }
        with(view.tv3) {
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        }
        with(view.tvQuestion) {
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        }

        // API 19 and later get hardware layers; older versions get software layers and also have
        // the WebView cache switched off.
        if (Build.VERSION.SDK_INT >= 19) {
            with(view.tv0) {
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
            with(view.tv1) {
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
            with(view.tv2) {
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
            with(view.tv3) {
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
            with(view.tvQuestion) {
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
        } else {
            with(view.tv0) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            with(view.tv1) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            with(view.tv2) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            with(view.tv3) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            with(view.tvQuestion) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            with(view.tv0) {
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
            }
            with(view.tv1) {
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
            }
            with(view.tv2) {
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
            }
            with(view.tv3) {
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
            }
            with(view.tvQuestion) {
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
            }
        }
    }

    // Colours the option with the given 1-based priority without touching any radio; values other
    // than 1 to 4 do nothing, and that option's answer text must be non-null.
    private fun correctAnswerNew(priority: Int, htmlColor: String) {
        when (priority) {
            1 -> {
                view.tv0.htmlLoaderCorrect(model.answers!![0].answer!!, htmlColor)
            }
            2 -> {
                view.tv1.htmlLoaderCorrect(model.answers!![1].answer!!, htmlColor)
            }
            3 -> {
                view.tv2.htmlLoaderCorrect(model.answers!![2].answer!!, htmlColor)
            }
            4 -> {
                view.tv3.htmlLoaderCorrect(model.answers!![3].answer!!, htmlColor)
            }
        }
    }

    // Same wrapper as htmlLoader plus an inline text colour; color is six hex digits without the
    // hash, which the CSS supplies, so "339900" becomes color:#339900.
    private fun WebView.htmlLoaderCorrect(html: String, color: String) {
        loadDataWithBaseURL(
            "file:///android_asset/",
            "<style type=\"text/css\">" +
                    "@font-face {font-family: iran1; src: url('fonts/IRANSansMobile(FaNum).ttf');}" +
                    "</style>" +
                    "<div dir='rtl' style='color:#$color;font-family: iran1;'>" + "$html" + "</div>",
            "text/html", "UTF-8", null
        )
    }

    // The asset base URL lets the relative font path resolve under the app's assets folder, and
    // the rtl div lays the content out right to left.
    private fun WebView.htmlLoader(html: String) {
        loadDataWithBaseURL(
            "file:///android_asset/",
            "<style type=\"text/css\">@font-face {font-family: iran; src: url('fonts/IRANSansMobile(FaNum).ttf');}</style><div dir='rtl' style=\"font-family: 'iran';\">$html</div>",
            "text/html",
            "UTF-8",
            null
        )
    }

    // Takes the option number as text, checks its radio and reloads its text in the given colour;
    // marking the radio is what sets the student's own choice apart from correctAnswerNew.
    private fun correctAnswer(number: String, htmlColor: String) {
        when (number) {
            "1" -> {
                view.radio1.isChecked = true
                view.tv0.htmlLoaderCorrect(model.answers!![0].answer!!, htmlColor)
            }
            "2" -> {
                view.radio2.isChecked = true
                view.tv1.htmlLoaderCorrect(model.answers!![1].answer!!, htmlColor)
            }
            "3" -> {
                view.radio3.isChecked = true
                view.tv2.htmlLoaderCorrect(model.answers!![2].answer!!, htmlColor)
            }
            "4" -> {
                view.radio4.isChecked = true
                view.tv3.htmlLoaderCorrect(model.answers!![3].answer!!, htmlColor)
            }
        }
    }

    private fun setColor(viewMe: RadioButton?, color: String) {
        viewMe?.setTextColor(Color.parseColor(color))
    }

    private fun setColor(viewMe: RadioButton?, me: Boolean) {
        viewMe?.isChecked = me
        viewMe?.setTextColor(Color.parseColor("#008d83"))
    }

    private fun setColorNormal(viewMe: RadioButton?, normal: Boolean) {
        viewMe?.isChecked = normal
        viewMe?.setTextColor(Color.parseColor("#000000"))
    }

    private fun setColorMe(viewMe: RadioButton?) {
        viewMe?.isChecked = true
        viewMe?.setTextColor(Color.parseColor("#e91e63"))
    }

    private fun setColorMeNormal(viewMe: RadioButton?) {
        viewMe?.isChecked = false
        viewMe?.setTextColor(Color.parseColor("#000000"))
    }
}
