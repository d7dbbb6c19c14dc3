/*
 * Renders one already-answered multiple-choice question as a list item. The question and four
 * answers are loaded into WebViews as right-to-left HTML with a bundled font, the radio buttons
 * are locked, and the explanation block is shown or hidden. The correct option is the answer
 * flagged isAnswer. Its priority (1 to 4) maps to radio1..radio4 and tv0..tv3. initializeView
 * loads plain text into every WebView first, then reloads the correct and selected options as
 * colored HTML, so the colored load replaces the plain one for those options.
 */
package com.rentevel.studentayandesazan.ui.type.type_exam_new

import android.os.Build
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.LinearLayoutCompat

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.model.result.GetExamResultResult

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeNew(
    private val model: GetExamResultResult.QuestionList
) : DataItemBase<Any>(R.layout.type_question_new) {

    val font = "file:///android_asset/fonts/IRANSansMobile(FaNum).ttf"

    override fun initializeView(view: View) {

        fast()

        //set question text
        model.question?.let {
            htmlLoader(view.findViewById(R.id.tvQuestion), it)
        }

        //set answers texts
        model.answers!![0].answer?.let { htmlLoader(view.findViewById(R.id.tv0), it) }
        // answers must be non-null and hold at least four entries, or the !! or the index throws.
        // An answer whose text is null leaves its WebView unloaded here.
        model.answers!![1].answer?.let { htmlLoader(view.findViewById(R.id.tv1), it) }
        model.answers!![2].answer?.let { htmlLoader(view.findViewById(R.id.tv2), it) }
        model.answers!![3].answer?.let { htmlLoader(view.findViewById(R.id.tv3), it) }

        //make radio button disable
        view.findViewById<AppCompatRadioButton>(R.id.radio1).isClickable = false
        // Locking the buttons keeps the user from changing the shown result. Checking is done only
        // in code, by correctAnswer.
        view.findViewById<AppCompatRadioButton>(R.id.radio2).isClickable = false
        view.findViewById<AppCompatRadioButton>(R.id.radio3).isClickable = false
        view.findViewById<AppCompatRadioButton>(R.id.radio4).isClickable = false

        //find Correct Answer
        val true_answer_id =
            model.answers?.firstOrNull { it.isAnswer == true }?.priority


        // Any value other than this exact string shows the block, including null. With null the
        // block is shown but nothing is loaded into tvAnswerDetails.
        if (model.anatomicalAnswer != "<p><br></p>") {
            //show anatomical info
            view.findViewById<LinearLayoutCompat>(R.id.rl).show()
            model.anatomicalAnswer?.let { htmlLoader(view.findViewById(R.id.tvAnswerDetails), it) }
        } else {
            //hide anatomical info
            view.findViewById<LinearLayoutCompat>(R.id.rl).hide()
        }

        // If no answer is flagged isAnswer, no option is colored or checked.
        if (true_answer_id != null) {
            // Example: correct priority 2 and selectedNumber 2, so radio2 is checked and tv1 is
            // reloaded with color 339900.
            if (model.selectedNumber == true_answer_id) {
                //if true answer is equal with selected answer
                correctAnswer(model.selectedNumber!!, "339900")
            } else {
                //if true answer is not equal with selected answer
                if (model.selectedNumber != null && model.selectedNumber != 0) {
                    // Example: correct priority 3 and selectedNumber 1. tv2 is colored 339900
                    // without checking radio3, then radio1 is checked and tv0 is colored f5363f.
                    correctAnswerNew(true_answer_id, "339900")
                    correctAnswer(model.selectedNumber!!, "f5363f")
                } else {
                    // A null or 0 selectedNumber counts as no pick. Only the correct option is
                    // colored, with f0bd0c, and no radio is checked.
                    correctAnswerNew(true_answer_id, "f0bd0c")
                }
            }
        }
    }

    /**
     * Maps 1 to 4 onto the matching radio and WebView pair, and ignores any other value. The
     * chosen answer's text must be non-null, or the !! throws.
     */
    private fun correctAnswer(str: Int, color: String) {
        when (str) {
            1 -> {
                view.findViewById<AppCompatRadioButton>(R.id.radio1).isChecked = true
                view.findViewById<WebView>(R.id.tv0)
                    .htmlLoaderCorrect(model.answers!![0].answer!!, color)
            }
            2 -> {
                view.findViewById<AppCompatRadioButton>(R.id.radio2).isChecked = true
                view.findViewById<WebView>(R.id.tv1)
                    .htmlLoaderCorrect(model.answers!![1].answer!!, color)
            }
            3 -> {
                view.findViewById<AppCompatRadioButton>(R.id.radio3).isChecked = true
                view.findViewById<WebView>(R.id.tv2)
                    .htmlLoaderCorrect(model.answers!![2].answer!!, color)
            }
            4 -> {
                view.findViewById<AppCompatRadioButton>(R.id.radio4).isChecked = true
                view.findViewById<WebView>(R.id.tv3)
                    .htmlLoaderCorrect(model.answers!![3].answer!!, color)
            }
        }
    }

    /**
     * Same mapping as correctAnswer, but it only recolors the text and leaves the radio unchecked.
     * That way only the user's own choice appears checked.
     */
    private fun correctAnswerNew(str: Int, color: String) {
        when (str) {
            1 -> view.findViewById<WebView>(R.id.tv0)
                .htmlLoaderCorrect(model.answers!![0].answer!!, color)
            2 -> view.findViewById<WebView>(R.id.tv1)
                .htmlLoaderCorrect(model.answers!![1].answer!!, color)
            3 -> view.findViewById<WebView>(R.id.tv2)
                .htmlLoaderCorrect(model.answers!![2].answer!!, color)
            4 -> view.findViewById<WebView>(R.id.tv3)
                .htmlLoaderCorrect(model.answers!![3].answer!!, color)
        }
    }

    /**
     * Runs before any content is loaded and covers all five WebViews. On API 19 and later they get
     * hardware layers. Below 19 they get software layers and LOAD_NO_CACHE.
     */
    private fun fast() {
        view.findViewById<WebView>(R.id.tv0).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        view.findViewById<WebView>(R.id.tv1).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        view.findViewById<WebView>(R.id.tv2).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        view.findViewById<WebView>(R.id.tv3).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        view.findViewById<WebView>(R.id.tvQuestion).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        if (Build.VERSION.SDK_INT >= 19) {// GPU for kitkat and ahead
            view.findViewById<WebView>(R.id.tv0).setLayerType(View.LAYER_TYPE_HARDWARE, null)
            view.findViewById<WebView>(R.id.tv1).setLayerType(View.LAYER_TYPE_HARDWARE, null)
            view.findViewById<WebView>(R.id.tv2).setLayerType(View.LAYER_TYPE_HARDWARE, null)
            view.findViewById<WebView>(R.id.tv3).setLayerType(View.LAYER_TYPE_HARDWARE, null)
            view.findViewById<WebView>(R.id.tvQuestion).setLayerType(
                View.LAYER_TYPE_HARDWARE,
                null
            )
        } else { // CPU for older versions
            view.findViewById<WebView>(R.id.tv0).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            view.findViewById<WebView>(R.id.tv1).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            view.findViewById<WebView>(R.id.tv2).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            view.findViewById<WebView>(R.id.tv3).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            view.findViewById<WebView>(R.id.tvQuestion).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            view.findViewById<WebView>(R.id.tv0).settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
            view.findViewById<WebView>(R.id.tv1).settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
            view.findViewById<WebView>(R.id.tv2).settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
            view.findViewById<WebView>(R.id.tv3).settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
            view.findViewById<WebView>(R.id.tvQuestion).settings.setCacheMode(
                WebSettings.LOAD_NO_CACHE
            )
        }
    }

    /**
     * The base URL lets the font URL and asset-relative links resolve. The html fragment is
     * concatenated unescaped, so its markup renders as is inside the rtl div.
     */
    private fun htmlLoader(loader: WebView, html: String) {
        loader.loadDataWithBaseURL(
            "file:///android_asset/",
            "<style type=\"text/css\">@font-face {font-family: iran; src: url('" + font + "');}</style><div dir='rtl' style='font-family: iran;'>" + html + "</div>",
            "text/html",
            "UTF-8",
            null
        )
    }

    /**
     * Same wrapping as htmlLoader plus a color:# prefix, so color must be given as hex digits
     * without the '#'. It declares a separate font family, iran1, from the relative asset path.
     */
    private fun WebView.htmlLoaderCorrect(html: String, color: String) {
        loadDataWithBaseURL(
            "file:///android_asset/",
            "<style type=\"text/css\">@font-face {font-family: iran1; src: url('fonts/IRANSansMobile(FaNum).ttf');}</style><div dir='rtl' style='color:#" + color + ";font-family: iran1;'>" + html + "</div>",
            "text/html",
            "UTF-8",
            null
        )
    }
}
