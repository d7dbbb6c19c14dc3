/*
 * Shows one four-choice exam question as a list item, loading the question and each answer as
 * right-to-left HTML into its own WebView. initializeView first tunes the WebViews in fast, then
 * loads the text and finds the priority of the correct answer. It then wires four radio buttons,
 * which act as a single-choice group through radio. Each choice stores the chosen tag in
 * selectedNumber, stores a "true"/"false" verdict in isTrueQuestion and reveals the details
 * button. Pressing that button locks the radios, shows or hides the explanation panel, and colors
 * the chosen and correct answers.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import android.os.Build
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.model.result.SelectedExamResult
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

/**
 * selectedNumber and isTrueQuestion are public, so code holding this item can read the user's
 * choice and whether it matched the correct answer.
 */
class TypeQuestion(val model: SelectedExamResult.Exam) :
        DataItemBase<Any>(R.layout.type_question_new){
        /**
         * Priority of the answer marked correct, set once in initializeView. The code below treats
         * priority 1 to 4 as answers[0] to answers[3] and as the radio tags "1" to "4".
         */
        private var answerIndex: Int? = null
        /**
         * Tag of the checked radio as text. It stays "0" until a choice is made, and "0" matches
         * no branch of the when blocks in the details handler.
         */
        var selectedNumber = "0"
        /**
         * Empty until the first selection, then "true" or "false". The details handler sets it
         * again.
         */
        var isTrueQuestion = ""
        private var selectedIdNew :Int? = null
        private var rb : RadioButton? = null

        override fun initializeView(view: View) {
            fast()

            model.question?.apply {
                htmlLoader(view.findViewById(R.id.tvQuestion), this)
            }

            // Indexes 0 to 3 are read with !!, so a question with fewer than four answers throws
            // here.
            model.answers!![0].answer?.apply {
                htmlLoader(view.findViewById(R.id.tv0), this)
            }

            model.answers!![1].answer?.apply {
                htmlLoader(view.findViewById(R.id.tv1), this)
            }

            model.answers!![2].answer?.apply {
                htmlLoader(view.findViewById(R.id.tv2), this)
            }

            model.answers!![3].answer?.apply {
                htmlLoader(view.findViewById(R.id.tv3), this)
            }

            // Throws if no answer has isAnswer true, or if that answer's priority is null.
            answerIndex =
                model.answers!!.firstOrNull {it.isAnswer==true}!!.priority!!

            // Each listener passes its own button first, so radio clears the other three. Clearing
            // them fires their listeners with isChecked false, which the if ignores, so the calls
            // do not cascade.
            view.findViewById<AppCompatRadioButton>(R.id.radio1).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    radio (
                        view.findViewById<RadioButton>(R.id.radio1),
                        view.findViewById<RadioButton>(R.id.radio2),
                        view.findViewById<RadioButton>(R.id.radio3),
                        view.findViewById<RadioButton>(R.id.radio4))

                    selectedIdNew = 1
                }
            }
            view.findViewById<AppCompatRadioButton>(R.id.radio2).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    radio (
                        view.findViewById<RadioButton>(R.id.radio2),
                        view.findViewById<RadioButton>(R.id.radio1),
                        view.findViewById<RadioButton>(R.id.radio3),
                        view.findViewById<RadioButton>(R.id.radio4))
               }
            }
            view.findViewById<AppCompatRadioButton>(R.id.radio3).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    radio(
                        view.findViewById<RadioButton>(R.id.radio3),
                        view.findViewById<RadioButton>(R.id.radio2),
                        view.findViewById<RadioButton>(R.id.radio1),
                        view.findViewById<RadioButton>(R.id.radio4))
                }
            }
            view.findViewById<AppCompatRadioButton>(R.id.radio4).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    radio (
                        view.findViewById<RadioButton>(R.id.radio4),
                        view.findViewById<RadioButton>(R.id.radio2),
                        view.findViewById<RadioButton>(R.id.radio3),
                        view.findViewById<RadioButton>(R.id.radio1))

                }
            }

            // Disabling all four radios fixes the choice before the answers are colored.
            view.findViewById<FloatingActionButton>(R.id.btnAnswerDetails).setOnClickListener {
                view.findViewById<AppCompatRadioButton>(R.id.radio1).isEnabled = false
                view.findViewById<AppCompatRadioButton>(R.id.radio2).isEnabled = false
                view.findViewById<AppCompatRadioButton>(R.id.radio3).isEnabled = false
                view.findViewById<AppCompatRadioButton>(R.id.radio4).isEnabled = false
                // An explanation equal to this empty-paragraph markup counts as none and hides the
                // panel. A null explanation still shows the panel but loads nothing into it.
                if (model.anatomicalAnswer !="<p><br></p>"){
                    view.findViewById<LinearLayoutCompat>(R.id.rl).show()
                    model.anatomicalAnswer?.apply {
                        htmlLoader(view.findViewById(R.id.tvAnswerDetails), this)
                    }
                }else{
                    view.findViewById<LinearLayoutCompat>(R.id.rl).hide()
                }

                    // Example: tag "3" chosen with answerIndex 2 gives "3" != "2", so tv2 gets
                    // color f5363f and tv1 gets 008d83. Had "2" been chosen, only tv1 would be
                    // recolored, with 008d83. With nothing chosen ("0"), only the correct answer
                    // is colored.
                    if (selectedNumber == answerIndex.toString()) {
                        isTrueQuestion = "true"
                        // toInt throws if a radio tag was not numeric text.
                        when (selectedNumber.toInt()) {
                            1 -> htmlLoaderCorrect(view.findViewById(R.id.tv0),model.answers!![0].answer!!,"008d83")
                            2 -> htmlLoaderCorrect(view.findViewById(R.id.tv1),model.answers!![1].answer!!,"008d83")
                            3 -> htmlLoaderCorrect(view.findViewById(R.id.tv2),model.answers!![2].answer!!,"008d83")
                            4 -> htmlLoaderCorrect(view.findViewById(R.id.tv3),model.answers!![3].answer!!,"008d83")
                        }
                    } else {
                        isTrueQuestion = "false"
                        when (selectedNumber.toInt()) {
                            1 -> htmlLoaderCorrect(view.findViewById(R.id.tv0),model.answers!![0].answer!!,"f5363f")
                            2 -> htmlLoaderCorrect(view.findViewById(R.id.tv1),model.answers!![1].answer!!,"f5363f")
                            3 -> htmlLoaderCorrect(view.findViewById(R.id.tv2),model.answers!![2].answer!!,"f5363f")
                            4 -> htmlLoaderCorrect(view.findViewById(R.id.tv3),model.answers!![3].answer!!,"f5363f")
                        }
                        // The correct answer is painted after the wrong one, so it shows its own
                        // color even if both match the same slot.
                        when (answerIndex) {
                            1 -> htmlLoaderCorrect(view.findViewById(R.id.tv0),model.answers!![0].answer!!,"008d83")
                            2 -> htmlLoaderCorrect(view.findViewById(R.id.tv1),model.answers!![1].answer!!,"008d83")
                            3 -> htmlLoaderCorrect(view.findViewById(R.id.tv2),model.answers!![2].answer!!,"008d83")
                            4 -> htmlLoaderCorrect(view.findViewById(R.id.tv3),model.answers!![3].answer!!,"008d83")
                        }
                    }
                }
        }

        /**
         * Throws if the model has no id.
         */
        fun questionId()= model.id!!

        /**
         * The asset base URL lets relative references in the HTML resolve against the app's assets
         * folder. The content is wrapped in a right-to-left div.
         */
        private fun htmlLoader (loader:WebView,html:String){
            loader.loadDataWithBaseURL("file:///android_asset/", "<div dir='rtl';'>$html</div>", "text/html", "UTF-8", null)
        }

        /**
         * Loads the same way as htmlLoader, but also declares a font from the assets fonts folder
         * and colors the text. color must be a six-digit hex without the leading #.
         */
        private fun htmlLoaderCorrect (loader:WebView,html:String,color:String){
            loader.loadDataWithBaseURL("file:///android_asset/", "<style type=\"text/css\">@font-face {font-family: iran1; src: url('fonts/IRANSansMobile(FaNum).ttf');}</style><div dir='rtl' style='color:#$color;font-family: iran1;'>$html</div>", "text/html", "UTF-8", null)
        }

        /**
         * v1 is the button just checked, and the other three are cleared. selectedNumber and the
         * verdict both come from v1's tag, so the tags must equal the answer priorities as text.
         */
        private fun radio (v1:RadioButton ,v2:RadioButton, v3:RadioButton,v4:RadioButton){
            v2.isChecked = false
            v3.isChecked = false
            v4.isChecked = false
            // Reads the item's inherited view property instead of a parameter, and makes the
            // details button visible only once a choice exists.
            view.findViewById<FloatingActionButton>(R.id.btnAnswerDetails).visibility = View.VISIBLE
            selectedNumber = v1.tag.toString()
            isTrueQuestion = if (v1.tag.toString() == answerIndex.toString()) "true" else "false"
        }

        /**
         * Runs before any HTML is loaded, so these settings apply to the first render of all five
         * WebViews. It raises the render priority of each one. On API 19 and up it gives them
         * hardware layers. Below API 19 it uses software layers and turns off caching.
         */
        private fun fast() {
            view.findViewById<WebView>(R.id.tv0).settings.setRenderPriority(
                WebSettings.RenderPriority.HIGH);
            view.findViewById<WebView>(R.id.tv1).settings.setRenderPriority(
                WebSettings.RenderPriority.HIGH);
            view.findViewById<WebView>(R.id.tv2).settings.setRenderPriority(
                WebSettings.RenderPriority.HIGH);
            view.findViewById<WebView>(R.id.tv3).settings.setRenderPriority(
                WebSettings.RenderPriority.HIGH);
            view.findViewById<WebView>(R.id.tvQuestion).settings.setRenderPriority(
                WebSettings.RenderPriority.HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.findViewById<WebView>(R.id.tv0).setLayerType(View.LAYER_TYPE_HARDWARE, null);
                view.findViewById<WebView>(R.id.tv1).setLayerType(View.LAYER_TYPE_HARDWARE, null);
                view.findViewById<WebView>(R.id.tv2).setLayerType(View.LAYER_TYPE_HARDWARE, null);
                view.findViewById<WebView>(R.id.tv3).setLayerType(View.LAYER_TYPE_HARDWARE, null);
                view.findViewById<WebView>(R.id.tvQuestion).setLayerType(View.LAYER_TYPE_HARDWARE,
                    null);
            }
            else{
                view.findViewById<WebView>(R.id.tv0).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                view.findViewById<WebView>(R.id.tv1).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                view.findViewById<WebView>(R.id.tv2).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                view.findViewById<WebView>(R.id.tv3).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                view.findViewById<WebView>(R.id.tvQuestion).setLayerType(View.LAYER_TYPE_SOFTWARE,
                    null);

                view.findViewById<WebView>(R.id.tv0).settings.cacheMode =
                    WebSettings.LOAD_NO_CACHE;
                view.findViewById<WebView>(R.id.tv1).settings.cacheMode =
                    WebSettings.LOAD_NO_CACHE;
                view.findViewById<WebView>(R.id.tv2).settings.cacheMode =
                    WebSettings.LOAD_NO_CACHE;
                view.findViewById<WebView>(R.id.tv3).settings.cacheMode =
                    WebSettings.LOAD_NO_CACHE;
                view.findViewById<WebView>(R.id.tvQuestion).settings.cacheMode =
                    WebSettings.LOAD_NO_CACHE;
            }
        }

        /**
         * Performs the same steps as the first part of the details click: it locks the radios and
         * shows or hides the explanation. It does not recolor any answers.
         */
        private fun correctAnswer (){
            view.findViewById<AppCompatRadioButton>(R.id.radio1).isEnabled = false
            view.findViewById<AppCompatRadioButton>(R.id.radio2).isEnabled = false
            view.findViewById<AppCompatRadioButton>(R.id.radio3).isEnabled = false
            view.findViewById<AppCompatRadioButton>(R.id.radio4).isEnabled = false
            if (model.anatomicalAnswer !="<p><br></p>"){
                view.findViewById<LinearLayoutCompat>(R.id.rl).show()
                model.anatomicalAnswer?.apply {
                    htmlLoader(view.findViewById(R.id.tvAnswerDetails), this)
                }
            }else{
                view.findViewById<LinearLayoutCompat>(R.id.rl).hide()
            }
        }
}
