/*
 * Shows one four-option multiple-choice question as a list item, with the question text, the
 * options and the explanation loaded as right-to-left HTML into WebViews. initializeView binds the
 * views, and each radio listener calls radio, which unchecks the other three buttons and stores
 * the chosen button's tag in selectedNumber and a "true"/"false" verdict in isTrueQuestion, both
 * judged against answerIndex. Pressing the answer-details button locks the radios, shows or hides
 * the explanation, and recolors the chosen option and, when the choice is wrong, the correct one.
 * answerIndex is filled from the model before the listeners are attached, so every later
 * comparison sees it.
 */
package com.rentevel.studentayandesazan.ui.type.type_exam_new

import android.os.Build
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.model.result.ExamNewDetailsResult
import com.rentevel.studentayandesazan.ui.activity.ExamNewDetailsActivity
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

/**
 * Wraps one Questions entry from the exam details result and inflates R.layout.type_question_new
 * for it.
 */
class TypeQuestionNew(val model: ExamNewDetailsResult.Questions , private val examNewDetailsActivity: ExamNewDetailsActivity) : DataItemBase<Any>(R.layout.type_question_new) {

    private var selectedIdNew: Int? = null

    private var rb: RadioButton? = null
    /**
     * Stays "0" until a radio is checked, and then holds that button's tag. With "0" no branch of
     * the grading when-blocks matches, so no option is painted as chosen.
     */
    var selectedNumber = "0" //selected answer number is 1,2,3,4
    /**
     * Empty until a radio is checked or the details button is pressed, and then the string "true"
     * or "false", not a Boolean.
     */
    var isTrueQuestion = ""
    /**
     * Priority of the option flagged isAnswer, or null when none is flagged. It is compared as a
     * string against radio tags, so priorities and tags must share the same 1 to 4 numbering.
     */
    private var answerIndex : Int? = null

    /**
     * Binds the page number, question, options and listeners. Any later re-grading relies on the
     * fields that these listeners set.
     */
    override fun initializeView(view: View) {

        val pageNumber: AppCompatTextView = view.findViewById(R.id.tv_page_number)
        pageNumber.text = model.priority.toString()

        // Render priority and layer settings are applied before any HTML is loaded into the five
        // WebViews.
        fast()

        model.question?.let { view.findViewById<WebView>(R.id.tvQuestion).htmlLoader(it) }
        // The answers list must hold at least four entries, or these lookups throw. An option with
        // null text leaves its WebView empty.
        model.answers!![0].answer?.let { view.findViewById<WebView>(R.id.tv0).htmlLoader(it) }
        model.answers!![1].answer?.let { view.findViewById<WebView>(R.id.tv1).htmlLoader(it) }
        model.answers!![2].answer?.let { view.findViewById<WebView>(R.id.tv2).htmlLoader(it) }
        model.answers!![3].answer?.let { view.findViewById<WebView>(R.id.tv3).htmlLoader(it) }
        // Takes the first answer flagged isAnswer == true, so if several are flagged only the
        // earliest counts. With none flagged, answerIndex keeps its null.
        model.answers?.firstOrNull { e -> e.isAnswer == true }?.priority?.let { answerIndex =   model.answers?.firstOrNull { e -> e.isAnswer == true }?.priority  }

        // Each listener acts only when its button becomes checked and passes that button first to
        // radio. The uncheck events that radio causes on the others arrive with isChecked false
        // and are ignored.
        view.findViewById<AppCompatRadioButton>(R.id.radio1).setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                radio(view.findViewById(R.id.radio1),view.findViewById(R.id.radio2),view.findViewById(R.id.radio3),view.findViewById(R.id.radio4))
                selectedIdNew = 1
            }
        }
        view.findViewById<AppCompatRadioButton>(R.id.radio2).setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                radio(view.findViewById(R.id.radio2),view.findViewById(R.id.radio1),view.findViewById(R.id.radio3),view.findViewById(R.id.radio4))
            }
        }
        view.findViewById<AppCompatRadioButton>(R.id.radio3).setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                radio(view.findViewById(R.id.radio3),view.findViewById(R.id.radio2),view.findViewById(R.id.radio1),view.findViewById(R.id.radio4))
            }
        }
        view.findViewById<AppCompatRadioButton>(R.id.radio4).setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                radio(view.findViewById(R.id.radio4),view.findViewById(R.id.radio2),view.findViewById(R.id.radio3),view.findViewById(R.id.radio1))
            }
        }

        // Locks all four radios so the graded choice can no longer change, then reveals the
        // explanation and colors the options.
        view.findViewById<FloatingActionButton>(R.id.btnAnswerDetails).setOnClickListener {
            view.findViewById<AppCompatRadioButton>(R.id.radio1).isEnabled = false
            view.findViewById<AppCompatRadioButton>(R.id.radio2).isEnabled = false
            view.findViewById<AppCompatRadioButton>(R.id.radio3).isEnabled = false
            view.findViewById<AppCompatRadioButton>(R.id.radio4).isEnabled = false

            // The markup "<p><br></p>" counts as an empty explanation and hides the panel. A null
            // explanation differs from it, so the panel is shown but nothing is loaded.
            if (model.anatomicalAnswer!= "<p><br></p>")  {
                view.findViewById<LinearLayoutCompat>(R.id.rl).show()
                model.anatomicalAnswer?.let { view.findViewById<WebView>(R.id.tvAnswerDetails).htmlLoader(it) }
            }else {
                view.findViewById<LinearLayoutCompat>(R.id.rl).hide()
            }

            // For example, selectedNumber "3" with answerIndex 3 compares "3" == "3", marks true,
            // and paints tv2 green. A null answerIndex becomes "null", which never matches.
            if(selectedNumber == answerIndex.toString()) {
                this.isTrueQuestion = "true"
                // Tags 1 to 4 map to WebViews tv0 to tv3 and answers 0 to 3. A null answer text
                // throws here because of the !!.
                when(selectedNumber.toInt()) {
                    1 -> view.findViewById<WebView>(R.id.tv0).htmlLoaderCorrect(model.answers!![0].answer!!, "008d83")
                    2 -> view.findViewById<WebView>(R.id.tv1).htmlLoaderCorrect(model.answers!![1].answer!!, "008d83")
                    3 -> view.findViewById<WebView>(R.id.tv2).htmlLoaderCorrect(model.answers!![2].answer!!, "008d83")
                    4 -> view.findViewById<WebView>(R.id.tv3).htmlLoaderCorrect(model.answers!![3].answer!!, "008d83")                }
            }else {
                this.isTrueQuestion = "false"
                // A wrong choice is painted red, and then the correct option is painted green.
                // With no selection ("0"), nothing is red and only the correct option turns green.
                when(selectedNumber.toInt()) {
                    1 -> view.findViewById<WebView>(R.id.tv0).htmlLoaderCorrect(model.answers!![0].answer!!, "f5363f")
                    2 -> view.findViewById<WebView>(R.id.tv1).htmlLoaderCorrect(model.answers!![1].answer!!, "f5363f")
                    3 -> view.findViewById<WebView>(R.id.tv2).htmlLoaderCorrect(model.answers!![2].answer!!, "f5363f")
                    4 -> view.findViewById<WebView>(R.id.tv3).htmlLoaderCorrect(model.answers!![3].answer!!, "f5363f")
                }

                when(answerIndex) {
                    1 -> view.findViewById<WebView>(R.id.tv0).htmlLoaderCorrect(model.answers!![0].answer!!, "008d83")
                    2 -> view.findViewById<WebView>(R.id.tv1).htmlLoaderCorrect(model.answers!![1].answer!!, "008d83")
                    3 -> view.findViewById<WebView>(R.id.tv2).htmlLoaderCorrect(model.answers!![2].answer!!, "008d83")
                    4 -> view.findViewById<WebView>(R.id.tv3).htmlLoaderCorrect(model.answers!![3].answer!!, "008d83")
                }

            }
        }
    }

    /**
     * Raises the render priority of all five WebViews. From API 19 on they get hardware layers;
     * below that they get software layers and never use the cache.
     */
    private fun fast() {
        view.findViewById<WebView>(R.id.tv0).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        view.findViewById<WebView>(R.id.tv1).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        view.findViewById<WebView>(R.id.tv2).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        view.findViewById<WebView>(R.id.tv3).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        view.findViewById<WebView>(R.id.tvQuestion).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.findViewById<WebView>(R.id.tv0).setLayerType(WebView.LAYER_TYPE_HARDWARE, null)
            view.findViewById<WebView>(R.id.tv1).setLayerType(WebView.LAYER_TYPE_HARDWARE, null)
            view.findViewById<WebView>(R.id.tv2).setLayerType(WebView.LAYER_TYPE_HARDWARE, null)
            view.findViewById<WebView>(R.id.tv3).setLayerType(WebView.LAYER_TYPE_HARDWARE, null)
            view.findViewById<WebView>(R.id.tvQuestion).setLayerType(WebView.LAYER_TYPE_HARDWARE, null)
        } else {
            view.findViewById<WebView>(R.id.tv0).setLayerType(WebView.LAYER_TYPE_SOFTWARE, null)
            view.findViewById<WebView>(R.id.tv1).setLayerType(WebView.LAYER_TYPE_SOFTWARE, null)
            view.findViewById<WebView>(R.id.tv2).setLayerType(WebView.LAYER_TYPE_SOFTWARE, null)
            view.findViewById<WebView>(R.id.tv3).setLayerType(WebView.LAYER_TYPE_SOFTWARE, null)
            view.findViewById<WebView>(R.id.tvQuestion).setLayerType(WebView.LAYER_TYPE_SOFTWARE, null)
            view.findViewById<WebView>(R.id.tv0).settings.cacheMode = WebSettings.LOAD_NO_CACHE
            view.findViewById<WebView>(R.id.tv1).settings.cacheMode = WebSettings.LOAD_NO_CACHE
            view.findViewById<WebView>(R.id.tv2).settings.cacheMode = WebSettings.LOAD_NO_CACHE
            view.findViewById<WebView>(R.id.tv3).settings.cacheMode = WebSettings.LOAD_NO_CACHE
            view.findViewById<WebView>(R.id.tvQuestion).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        }
    }

    /**
     * Throws if the model has no id.
     */
    fun questionId(): String {
        return model.id!!
    }

    /**
     * Wraps the HTML in a right-to-left div. The asset base URL lets relative references in the
     * markup resolve to app assets. A null receiver throws.
     */
    private fun WebView?.htmlLoader(html: String) {
        this!!.loadDataWithBaseURL("file:///android_asset/", "<div dir='rtl';'>$html</div>", "text/html", "UTF-8", null)
    }

    /**
     * v1 is the button just checked and v2 to v4 are the rest, unchecked by hand. The tag of v1
     * must read "1" to "4" to match answerIndex and the grading branches.
     */
    private fun radio(v1: RadioButton,v2:RadioButton,v3: RadioButton, v4: RadioButton){
                v2.isChecked = false
                v3.isChecked = false
                v4.isChecked = false
                selectedNumber  =  v1.tag.toString()
                isTrueQuestion  =  if (v1.tag.toString() == answerIndex.toString()) "true" else "false"
            }

    /**
     * color is a hex value without the '#', which is prepended here. The font path resolves
     * against the asset base URL into the fonts folder.
     */
    private fun WebView?.htmlLoaderCorrect(html: String, color: String) {
                this!!.loadDataWithBaseURL("file:///android_asset/", "<style type=\"text/css\">@font-face {font-family: iran1; src: url('fonts/IRANSansMobile(FaNum).ttf');}</style>" +
                        "<div dir='rtl' style='color:#$color;font-family: iran1;'>" + html + "</div>",
                    "text/html",
                    "UTF-8", null)

            }

    /**
     * Repeats the first half of the details-button handler, locking the radios and showing or
     * hiding the explanation, but colors no options.
     */
    private fun correctAnswer() {
                view.findViewById<AppCompatRadioButton>(R.id.radio1).isEnabled = false
                view.findViewById<AppCompatRadioButton>(R.id.radio2).isEnabled = false
                view.findViewById<AppCompatRadioButton>(R.id.radio3).isEnabled = false
                view.findViewById<AppCompatRadioButton>(R.id.radio4).isEnabled = false

                if (model.anatomicalAnswer!= "<p><br></p>")  {
                    view.findViewById<LinearLayoutCompat>(R.id.rl).show()
                    model.anatomicalAnswer?.let { view.findViewById<WebView>(R.id.tvAnswerDetails).htmlLoader(it) }
                }else {
                    view.findViewById<LinearLayoutCompat>(R.id.rl).hide()
                }
            }




}
