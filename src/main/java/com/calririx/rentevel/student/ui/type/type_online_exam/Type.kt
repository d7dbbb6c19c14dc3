/*
 * Renders one reviewed exam question as a read-only list item. The question text and four option
 * texts are loaded as right-to-left HTML into WebViews, and the option radio buttons are made
 * unclickable. The model's answers are then searched for the one flagged correct, and its 1-based
 * priority is compared with the student's selected number. The matching option WebViews are
 * reloaded with coloured text, and radios are checked to show the choice. fast() must run before
 * any HTML is loaded, so the WebView settings are in place for every load.
 */
package com.calririx.rentevel.student.ui.type.type_online_exam

import android.os.Build
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.LinearLayoutCompat

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.model.result.ExamResult

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.util.NoSuchElementException

/**
 * The model must hold at least four answers, because indexes 0 to 3 are read with !! throughout.
 */
class Type(
    private val model: ExamResult.Exam
) : DataItemBase<Any>(R.layout.type_question_new) {
    /**
     * Absolute asset URL of the font used by htmlLoader; htmlLoaderCorrect reaches the same file
     * through a path relative to the base URL.
     */
    val font: String = "file:///android_asset/fonts/IRANSansMobile(FaNum).ttf"
    override fun initializeView(view: View) {
        // This first loads every option uncoloured; the correct and selected options are reloaded
        // with colour further down.
        fast()
        model.question?.let { htmlLoader(view.findViewById(R.id.tvQuestion), it) }
        model.answers!![0].answer?.let { htmlLoader(view.findViewById(R.id.tv0), it) }
        model.answers!![1].answer?.let { htmlLoader(view.findViewById(R.id.tv1), it) }
        model.answers!![2].answer?.let { htmlLoader(view.findViewById(R.id.tv2), it) }
        model.answers!![3].answer?.let { htmlLoader(view.findViewById(R.id.tv3), it) }
        // The radios only display the result, so taps must not change them.
        view.findViewById<AppCompatRadioButton>(R.id.radio1).setClickable(false);
        view.findViewById<AppCompatRadioButton>(R.id.radio2).setClickable(false);
        view.findViewById<AppCompatRadioButton>(R.id.radio3).setClickable(false);
        view.findViewById<AppCompatRadioButton>(R.id.radio4).setClickable(false);
        // Only the first answer with isAnswer == true is used, because the method returns after
        // handling it.
        for (i in model.answers!!) {
            if (i.isAnswer == true) {
                // priority is the 1-based option number, matching selectedNumber; for example,
                // priority 2 means radio2 and tv1.
                val correctAnswer = i.priority!!
                // The explanation panel is hidden only when the explanation is exactly the markup
                // an empty rich-text editor produces.
                if (model.anatomicalAnswer != "<p><br></p>") {
                    view.findViewById<LinearLayoutCompat>(R.id.rl).show()
                    model.anatomicalAnswer?.let {
                        htmlLoader(view.findViewById(R.id.tvAnswerDetails), it)
                    }
                } else {
                    view.findViewById<LinearLayoutCompat>(R.id.rl).hide()
                }
                // Green marks the correct option, red a wrong selection, yellow when nothing was selected
                if (model.selectedNumber != correctAnswer) {
                    if (model.selectedNumber != 0) {
                        correctAnswerNew(correctAnswer, "339900")
                        correctAnswer(model.selectedNumber!!, "f5363f")
                    } else
                        correctAnswerNew(correctAnswer, "f0bd0c")
                } else {
                    correctAnswer(model.selectedNumber!!, "339900")
                }
                return

            }

        }
        // Reached only when no answer is flagged correct, so such a model fails rather than
        // rendering without colours.
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }
    /**
     * Checks the radio for option index 1 to 4 and reloads its text in the given colour; any other
     * index does nothing.
     */
    private fun correctAnswer(index: Int, color: String) {
        when (index) {
            1 -> {
                getView().findViewById<AppCompatRadioButton>(R.id.radio1).isChecked = true
                htmlLoaderCorrect(getView().findViewById(R.id.tv0), model.answers!![0].answer!!, color)
            }
            2 -> {
                getView().findViewById<AppCompatRadioButton>(R.id.radio2).isChecked = true
                htmlLoaderCorrect(getView().findViewById(R.id.tv1), model.answers!![1].answer!!, color)
            }
            3 -> {
                getView().findViewById<AppCompatRadioButton>(R.id.radio3).isChecked = true
                htmlLoaderCorrect(getView().findViewById(R.id.tv2), model.answers!![2].answer!!, color)
            }
            4 -> {
                getView().findViewById<AppCompatRadioButton>(R.id.radio4).isChecked = true
                htmlLoaderCorrect(getView().findViewById(R.id.tv3), model.answers!![3].answer!!, color)
            }
        }

    }
    /**
     * Same index mapping as correctAnswer, but only recolours the text and leaves the radio
     * unchecked, so the student's own choice stays the only checked one.
     */
    private fun correctAnswerNew(index: Int, color: String) {
        when (index) {
            1 -> {
                htmlLoaderCorrect(getView().findViewById(R.id.tv0), model.answers!![0].answer!!, color)
            }
            2 -> {
                htmlLoaderCorrect(getView().findViewById(R.id.tv1), model.answers!![1].answer!!, color)
            }
            3 -> {
                htmlLoaderCorrect(getView().findViewById(R.id.tv2), model.answers!![2].answer!!, color)
            }
            4 -> {
                htmlLoaderCorrect(getView().findViewById(R.id.tv3), model.answers!![3].answer!!, color)
            }
        }

    }
    /**
     * Sets high render priority on all five WebViews, then picks the layer type by API level.
     */
    private fun fast() {
        getView().findViewById<WebView>(R.id.tv0).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        getView().findViewById<WebView>(R.id.tv1).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        getView().findViewById<WebView>(R.id.tv2).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        getView().findViewById<WebView>(R.id.tv3).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        getView().findViewById<WebView>(R.id.tvQuestion).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // From KitKat onward the WebViews are hardware-layered; below it they use a software layer
        // and also skip the cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getView().findViewById<WebView>(R.id.tv0).setLayerType(View.LAYER_TYPE_HARDWARE, null)
            getView().findViewById<WebView>(R.id.tv1).setLayerType(View.LAYER_TYPE_HARDWARE, null)
            getView().findViewById<WebView>(R.id.tv2).setLayerType(View.LAYER_TYPE_HARDWARE, null)
            getView().findViewById<WebView>(R.id.tv3).setLayerType(View.LAYER_TYPE_HARDWARE, null)
            getView().findViewById<WebView>(R.id.tvQuestion).setLayerType(
                View.LAYER_TYPE_HARDWARE,
                null
            )
        } else {
            getView().findViewById<WebView>(R.id.tv0).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            getView().findViewById<WebView>(R.id.tv1).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            getView().findViewById<WebView>(R.id.tv2).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            getView().findViewById<WebView>(R.id.tv3).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            getView().findViewById<WebView>(R.id.tvQuestion).setLayerType(
                View.LAYER_TYPE_SOFTWARE,
                null
            )
            getView().findViewById<WebView>(R.id.tv0).settings.cacheMode =
                WebSettings.LOAD_NO_CACHE
            getView().findViewById<WebView>(R.id.tv1).settings.cacheMode =
                WebSettings.LOAD_NO_CACHE
            getView().findViewById<WebView>(R.id.tv2).settings.cacheMode =
                WebSettings.LOAD_NO_CACHE
            getView().findViewById<WebView>(R.id.tv3).settings.cacheMode =
                WebSettings.LOAD_NO_CACHE
            getView().findViewById<WebView>(R.id.tvQuestion).settings.cacheMode =
                WebSettings.LOAD_NO_CACHE
        }
    }

    /**
     * The asset base URL lets the font URL load, and the rtl div lays the text out right to left.
     */
    private fun htmlLoader(loader: WebView, html: String) {
        loader.loadDataWithBaseURL(
            "file:///android_asset/",
            "<style type=\"text/css\">@font-face {font-family: iran; src: url('${font}');}</style>" +
                    "<div dir='rtl' style='font-family: iran;'>$html</div>",
            "text/html",
            "UTF-8",
            null
        )
    }

    /**
     * color is six hex digits without the leading # (for example "339900"), because the # is added
     * inside the style attribute.
     */
    private fun htmlLoaderCorrect(loader: WebView, html: String, color: String) {
        loader.loadDataWithBaseURL(
            "file:///android_asset/",
            "<style type=\"text/css\">@font-face {font-family: iran1; src: url('fonts/IRANSansMobile(FaNum).ttf');}</style>" +
                    "<div dir='rtl' style='color:#$color;font-family: iran1;'>$html</div>", "text/html",
            "UTF-8",
            null
        )
    }
}
