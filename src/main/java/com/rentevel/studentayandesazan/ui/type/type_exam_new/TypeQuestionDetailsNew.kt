/*
 * Renders one reviewed exam question as a list item, with the question and four options each shown
 * in a WebView as right-to-left HTML in a bundled font. initializeView calls fast() to tune the
 * five WebViews, then loads the question, the options and the explanation block, and makes the
 * radio buttons non-clickable. Last, it finds the option flagged isAnswer and loads that option's
 * WebView again through correctAnswerNew with a colour. That second load replaces the plain one,
 * so the colouring depends on coming after the answer loads.
 */
package com.rentevel.studentayandesazan.ui.type.type_exam_new

import android.graphics.Color
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.LinearLayoutCompat
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.model.result.GetExamResultResult
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

/**
 * Built from a single QuestionList. answers must be non-null and hold at least four entries,
 * because indices 0 to 3 are read with !! and no size check.
 */
class TypeQuestionDetailsNew(
    private val model: GetExamResultResult.QuestionList
) : DataItemBase<Any>(R.layout.type_question_new) {

    override fun initializeView(view: View) {

        // Runs before any content is loaded, so the render and layer settings are already in place
        // for the first page in each WebView.
        fast()

        model.question?.also {
            htmlLoader(loader = view.findViewById(R.id.tvQuestion), html = it)
        }

        // A null answers list throws here. A null answer text only skips the load, leaving that
        // option's WebView empty.
        model.answers!![0].answer?.also {
            htmlLoader(loader = view.findViewById(R.id.tv0), html = it)
        }
        model.answers!![1].answer?.also {
            htmlLoader(loader = view.findViewById(R.id.tv1), html = it)
        }
        model.answers!![2].answer?.also {
            htmlLoader(loader = view.findViewById(R.id.tv2), html = it)
        }
        model.answers!![3].answer?.also {
            htmlLoader(loader = view.findViewById(R.id.tv3), html = it)
        }

        // With isClickable off, taps no longer toggle the buttons, so the display can't be changed
        // by the user.
        view.findViewById<AppCompatRadioButton>(R.id.radio1).isClickable = false
        view.findViewById<AppCompatRadioButton>(R.id.radio2).isClickable = false
        view.findViewById<AppCompatRadioButton>(R.id.radio3).isClickable = false
        view.findViewById<AppCompatRadioButton>(R.id.radio4).isClickable = false

        // Only this exact empty-paragraph markup hides the explanation. A null anatomicalAnswer is
        // not equal to it, so the block is shown but nothing is loaded into it.
        if (model.anatomicalAnswer != "<p><br></p>") {
            view.findViewById<LinearLayoutCompat>(R.id.rl).show()
            model.anatomicalAnswer?.also {
                htmlLoader(loader = view.findViewById(R.id.tvAnswerDetails), html = it)
            }
        } else {
            view.findViewById<LinearLayoutCompat>(R.id.rl).hide()
        }

        // Throws if no answer is marked as correct
        model.answers!!.first { it.isAnswer == true }.also {
            // priority is 1-based, so priority 2 colours tv1 with answers[1]. The colour is passed
            // without '#' because htmlLoaderCorrect adds it.
            correctAnswerNew(it.priority!!.toInt(), "008d83")
        }
    }

    /**
     * Reads the base class's view property. Each line looks the WebView up again with
     * findViewById. Before KitKat the WebViews use a software layer and the cache is disabled, and
     * from KitKat on they use a hardware layer.
     */
    fun fast() {
        view.findViewById<WebView>(R.id.tv0).settings.apply { setRenderPriority(WebSettings.RenderPriority.HIGH) }
        view.findViewById<WebView>(R.id.tv1).settings.apply { setRenderPriority(WebSettings.RenderPriority.HIGH) }
        view.findViewById<WebView>(R.id.tv2).settings.apply { setRenderPriority(WebSettings.RenderPriority.HIGH) }
        view.findViewById<WebView>(R.id.tv3).settings.apply { setRenderPriority(WebSettings.RenderPriority.HIGH) }
        view.findViewById<WebView>(R.id.tvQuestion).settings.apply { setRenderPriority(WebSettings.RenderPriority.HIGH) }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            view.findViewById<WebView>(R.id.tv0).setLayerType(View.LAYER_TYPE_HARDWARE, null)
            view.findViewById<WebView>(R.id.tv1).setLayerType(View.LAYER_TYPE_HARDWARE, null)
            view.findViewById<WebView>(R.id.tv2).setLayerType(View.LAYER_TYPE_HARDWARE, null)
            view.findViewById<WebView>(R.id.tv3).setLayerType(View.LAYER_TYPE_HARDWARE, null)
            view.findViewById<WebView>(R.id.tvQuestion).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
        else {
            view.findViewById<WebView>(R.id.tv0).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            view.findViewById<WebView>(R.id.tv1).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            view.findViewById<WebView>(R.id.tv2).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            view.findViewById<WebView>(R.id.tv3).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            view.findViewById<WebView>(R.id.tvQuestion).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            view.findViewById<WebView>(R.id.tv0).settings.apply { cacheMode = WebSettings.LOAD_NO_CACHE }
            view.findViewById<WebView>(R.id.tv1).settings.apply { cacheMode = WebSettings.LOAD_NO_CACHE }
            view.findViewById<WebView>(R.id.tv2).settings.apply { cacheMode = WebSettings.LOAD_NO_CACHE }
            view.findViewById<WebView>(R.id.tv3).settings.apply { cacheMode = WebSettings.LOAD_NO_CACHE }
            view.findViewById<WebView>(R.id.tvQuestion).settings.apply { cacheMode = WebSettings.LOAD_NO_CACHE }
        }
    }


    /**
     * Maps a 1-based position to the matching WebView and answer index, for example 4 to tv3 and
     * answers[3]. A value outside 1 to 4 matches no branch and nothing is coloured. A null answer
     * text in the chosen branch throws.
     */
    private fun correctAnswerNew(position: Int, color: String) {
        when (position) {
            1 -> {
                view.findViewById<WebView>(R.id.tv0).htmlLoaderCorrect(
                    html = model.answers!![0].answer!!,
                    color = color
                )
            }
            2 -> {
                view.findViewById<WebView>(R.id.tv1).htmlLoaderCorrect(
                    html = model.answers!![1].answer!!,
                    color = color
                )
            }
            3 -> {
                view.findViewById<WebView>(R.id.tv2).htmlLoaderCorrect(
                    html = model.answers!![2].answer!!,
                    color = color
                )
            }
            4 -> {
                view.findViewById<WebView>(R.id.tv3).htmlLoaderCorrect(
                    html = model.answers!![3].answer!!,
                    color = color
                )
            }
        }
    }

    /**
     * Wraps the html in an rtl div with an inline colour. For color "008d83" the style becomes
     * color:#008d83;font-family: iran1;. The asset base URL lets the relative font path resolve
     * inside the app's assets.
     */
    private fun WebView.htmlLoaderCorrect(html: String, color: String) {
        loadDataWithBaseURL(
            "file:///android_asset/", "<style type=\"text/css\">@font-face {font-family: iran1; src: url('fonts/IRANSansMobile(FaNum).ttf');}</style>" + "<div dir='rtl' style='color:#" + color + "" +
                    ";" + "font-family: iran1;" + "'>" + html + "</div>", "text/html", "UTF-8", null
        )
    }

    /**
     * Same wrapper as htmlLoaderCorrect but with no colour, and it declares the font under the
     * family name iran.
     */
    private fun htmlLoader(loader: WebView, html: String) {
        loader.loadDataWithBaseURL(
            "file:///android_asset/", "<style type=\"text/css\">@font-face {font-family: iran; src: url('fonts/IRANSansMobile(FaNum).ttf');}</style><div dir='rtl' style='font-family: iran;'>" + html + "</div>", "text/html", "UTF-8", null
        )
    }

    /**
     * Takes the position as the strings "1" to "4". It checks the matching radio button as well as
     * colouring its WebView. Any other string does nothing.
     */
    private fun correctAnswer(position: String, color: String) {
        when (position) {
            "1" -> {
                view.findViewById<AppCompatRadioButton>(R.id.radio1).isChecked = true
                view.findViewById<WebView>(R.id.tv0).htmlLoaderCorrect(
                    html = model.answers!![0].answer!!,
                    color = color
                )
            }
            "2" -> {
                view.findViewById<AppCompatRadioButton>(R.id.radio2).isChecked = true
                view.findViewById<WebView>(R.id.tv1).htmlLoaderCorrect(
                    html = model.answers!![1].answer!!,
                    color = color
                )
            }
            "3" -> {
                view.findViewById<AppCompatRadioButton>(R.id.radio3).isChecked = true
                view.findViewById<WebView>(R.id.tv2).htmlLoaderCorrect(
                    html = model.answers!![2].answer!!,
                    color = color
                )
            }
            "4" -> {
                view.findViewById<AppCompatRadioButton>(R.id.radio4).isChecked = true
                view.findViewById<WebView>(R.id.tv3).htmlLoaderCorrect(
                    html = model.answers!![3].answer!!,
                    color = color
                )
            }
        }
    }

    /**
     * Color.parseColor needs a form such as "#rrggbb" and throws IllegalArgumentException on text
     * it can't parse. A null button makes this a no-op.
     */
    private fun setColor(viewMe: RadioButton?, color: String) {
        viewMe?.setTextColor(Color.parseColor(color))
    }


    /**
     * Sets the checked state and applies the same teal used for the correct option in
     * initializeView.
     */
    private fun setColor(viewMe: RadioButton?, Checked: Boolean) {
        viewMe?.isChecked = Checked
        viewMe?.setTextColor(Color.parseColor("#008d83"))
    }


    /**
     * Sets the given checked state and resets the text to black.
     */
    private fun setColorNormal(viewMe: RadioButton?, Checked: Boolean) {
        viewMe?.isChecked = Checked
        viewMe?.setTextColor(Color.parseColor("#000000"))
    }

    /**
     * Always checks the button and applies a pink text colour.
     */
    private fun setColorMe(viewMe: RadioButton?) {
        viewMe?.isChecked = true
        viewMe?.setTextColor(Color.parseColor("#e91e63"))
    }

    /**
     * Unchecks the button and resets the text to black.
     */
    private fun setColorMeNormal(viewMe: RadioButton?) {
        viewMe?.isChecked = false
        viewMe?.setTextColor(Color.parseColor("#000000"))
    }

}
