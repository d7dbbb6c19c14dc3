/*
 * Builds a home screen of menu tiles. Each tile's click listener either starts an activity
 * directly or passes the target class, a prompt string and sometimes the tile's numeric tag to
 * Utils checks, which decide what happens next. Some tiles first set static flags on the target
 * activity classes or branch on Utils.isRealUser. The consultant tile runs checkHasConsultant
 * instead, an RxJava request that toggles a progress bar and the tile's enabled state, saves a
 * flag and then opens ConsultantActivity. On first view, if Utils.conditionGuide returns true,
 * showCaseView runs a queued FancyShowCaseView guide over seven tiles.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.ParrentBody
import com.rentevel.studentayandesazan.model.result.HasConsultantResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.BudgetingActivity
import com.rentevel.studentayandesazan.ui.activity.ConsultantActivity
import com.rentevel.studentayandesazan.ui.activity.CourseActivity
import com.rentevel.studentayandesazan.ui.activity.CourseSelectionActivity
import com.rentevel.studentayandesazan.ui.activity.DownloadQuestionActivity
import com.rentevel.studentayandesazan.ui.activity.FilterLessonQuestionActivity
import com.rentevel.studentayandesazan.ui.activity.FromActivity
import com.rentevel.studentayandesazan.ui.activity.OnlineExamActivity
import com.rentevel.studentayandesazan.ui.activity.RasaActivity
import com.rentevel.studentayandesazan.ui.activity.SanaActivity
import com.rentevel.studentayandesazan.ui.activity.SurveyActivity
import com.rentevel.studentayandesazan.ui.activity.VideoLearningActivity
import com.rentevel.studentayandesazan.ui.activity.ZhivarActivity
import com.rentevel.studentayandesazan.ui.activity.new_ui.AddressesActivity
import com.rentevel.studentayandesazan.ui.activity.new_ui.RequestsActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class FirstPageFragment : Fragment() {
    /**
     * Starts as a helper built with no arguments. onViewCreated replaces it with one bound to the
     * "USER" store, and statusItem rebinds it the same way. Writes in checkHasConsultant therefore
     * go to "USER", because that request can only start from a listener registered after the
     * rebinding.
     */
    var sharedPreferencesHelper: SharedPreferencesHelper = SharedPreferencesHelper()
    /**
     * The guide builders assign these step fields. Each step's inflate listener reads its own
     * field when the custom view is tapped, not when the listener is created. So the field is
     * already set by the time the hide call runs, even though the listener is built inside the
     * expression that assigns it.
     */
    lateinit var fancyView1: FancyShowCaseView
    lateinit var fancyView2: FancyShowCaseView
    lateinit var fancyView3: FancyShowCaseView
    lateinit var fancyView4: FancyShowCaseView
    lateinit var fancyView5: FancyShowCaseView
    lateinit var fancyView6: FancyShowCaseView
    lateinit var fancyView7: FancyShowCaseView
    lateinit var fancyView8: FancyShowCaseView
    lateinit var fancyView9: FancyShowCaseView
    lateinit var fancyView10: FancyShowCaseView
    lateinit var fancyView11: FancyShowCaseView
    lateinit var fancyView12: FancyShowCaseView
    lateinit var fancyView13: FancyShowCaseView
    lateinit var fancyView14: FancyShowCaseView
    lateinit var fancyView15: FancyShowCaseView
    /**
     * Holds the current guide sequence. Each guide method rebuilds it from scratch and then shows
     * it.
     */
    lateinit var queue: FancyShowCaseQueue

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes attachToRoot as false because the fragment manager attaches the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragment_first_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // context!! throws if the fragment is not attached. This line must come before any tile
        // click, so preference writes go to the "USER" store.
        sharedPreferencesHelper = SharedPreferencesHelper(context!!, "USER")

        // The guide is shown only when Utils.conditionGuide returns true for these two keys. What
        // the keys track is decided inside Utils.
        if (Utils.conditionGuide(context!!, "FirstStudentt", "FirstPageStudentt")) {
            showCaseView()
        }

        //btnQuestionMain
        requireView().findViewById<LinearLayoutCompat>(R.id.btnQuestionMain)
            .setOnClickListener {
                // The static flag on DownloadQuestionActivity is raised only for real users, and
                // before navigation starts. Guests go through checkUserNew with the flag left as
                // it was.
                if (Utils.isRealUser(context!!)) {
                    DownloadQuestionActivity.first = true
                }
                // The tile's tag from the layout is turned into an Int through toString().toInt(),
                // so a missing or non-numeric tag makes this call throw instead of navigating.
                Utils.checkUserNew(
                    FilterLessonQuestionActivity::class.java,
                    context!!,
                    getString(R.string.checkUser),
                    requireView().findViewById<LinearLayoutCompat>(R.id.btnQuestionMain).tag.toString().toInt()
                )

            }

        //btnSearchMain
        requireView().findViewById<LinearLayoutCompat>(R.id.btnSearchMain)
            .setOnClickListener {
                // Opens search directly, with no user check of any kind.
                startActivity(Intent(context, SearchActivity::class.java))

            }
        //btnConsultant
        requireView().findViewById<LinearLayoutCompat>(R.id.btnConsultant)
            .setOnClickListener {
                // Real users get the server check before the consultant screen. Everyone else goes
                // through Utils.checkUser with ConsultantActivity as the target.
                if (Utils.isRealUser(context!!)) {

                    // Disabling the tile stops repeated taps from starting more requests while one
                    // is pending. Both onNext and onError enable it again.
                    requireView().findViewById<LinearLayoutCompat>(R.id.btnConsultant).isEnabled = false
                    checkHasConsultant()
                } else {
                    Utils.checkUser(ConsultantActivity::class.java, context!!, getString(R.string.checkUser))
                }

            }

        //btnVideoLearning
        requireView().findViewById<LinearLayoutCompat>(R.id.btnVideoLearning)
            .setOnClickListener {
                if (Utils.isRealUser(context!!)) {
                    // As with the question tile, the first flag is set only for real users.
                    VideoLearningActivity.first = true
                }
                // Set for every user, before checkUserNew. The flag stays true on the static
                // CourseActivity field until other code changes it.
                CourseActivity.isMedia = true
                Utils.checkUserNew(
                    CourseActivity::class.java,
                    context!!,
                    getString(R.string.checkUser),
                    requireView().findViewById<LinearLayoutCompat>(R.id.btnVideoLearning).tag.toString().toInt()
                )

            }
        //btnHelp
        requireView().findViewById<LinearLayoutCompat>(R.id.btnHelp)
            .setOnClickListener {
                // For users who are not real, a tap on this tile does nothing at all. There is no
                // else branch.
                if (Utils.isRealUser(context!!)) {
                    val intent =
                        Intent(context, VideoLearningActivity::class.java)
                    // The boolean extra "app" set to true is what separates this launch of
                    // VideoLearningActivity from the video tile's path through CourseActivity.
                    intent.putExtra(
                        "app",
                        true
                    )
                    startActivity(intent)
                }
            }

        //btnZhivar
        requireView().findViewById<LinearLayoutCompat>(R.id.btnZhivar)
            .setOnClickListener {

                // Always delegates to Utils.checkUser, whatever kind of user is signed in, and
                // passes no tag.
                Utils.checkUser(ZhivarActivity::class.java, context!!, getString(R.string.checkUser))


            }
        //btnFromMain
        requireView().findViewById<LinearLayoutCompat>(R.id.btnFromMain)
            .setOnClickListener {
                // Uses the same tag-to-Int route as the question tile, so this tile's tag must
                // also be numeric.
                Utils.checkUserNew(
                    FromActivity::class.java,
                    context!!,
                    getString(R.string.checkUser),
                    requireView().findViewById<LinearLayoutCompat>(R.id.btnFromMain).tag.toString().toInt()
                )

            }
        //btnRasa
        requireView().findViewById<LinearLayoutCompat>(R.id.btnRasa)
            .setOnClickListener {
                Utils.checkUserNew(
                    RasaActivity::class.java,
                    context!!,
                    getString(R.string.checkUser),
                    requireView().findViewById<LinearLayoutCompat>(R.id.btnRasa).tag.toString().toInt()
                )

            }
        //btnSanaExam
        requireView().findViewById<LinearLayoutCompat>(R.id.btnSanaExam)
            .setOnClickListener {

                Utils.checkUser(SanaActivity::class.java, context!!, getString(R.string.checkUser))


            }
        //btnOfogh
        requireView().findViewById<LinearLayoutCompat>(R.id.btnOfogh)
            .setOnClickListener {

               // Shows a fixed long toast and opens nothing.
               Toast.makeText(context,"در آپدیت بعدی این آیتم فعال خواهد شد",Toast.LENGTH_LONG).show()

            }
        //btnRequest
        requireView().findViewById<LinearLayoutCompat>(R.id.btnRequestMain)
            .setOnClickListener {

                // Like the address, course selection, survey and exam tiles below, this one hands
                // only the target class and prompt to Utils.checkUser.
                Utils.checkUser(RequestsActivity::class.java, context!!, getString(R.string.checkUser))

            }
        //btnAddressMain
        requireView().findViewById<LinearLayoutCompat>(R.id.btnAddressMain)
            .setOnClickListener {

                Utils.checkUser(AddressesActivity::class.java, context!!, getString(R.string.checkUser))
            }
        //btnCourseSelection
        requireView().findViewById<LinearLayoutCompat>(R.id.btnCourseSelection)
            .setOnClickListener {

                Utils.checkUser(
                    CourseSelectionActivity::class.java,
                    context!!,
                    getString(R.string.checkUser)
                )

            }

        requireView().findViewById<LinearLayoutCompat>(R.id.btn_survey)
            .setOnClickListener {

                Utils.checkUser(SurveyActivity::class.java, context!!, getString(R.string.checkUser))

            }

        //btnQuestionBank

        requireView().findViewById<LinearLayoutCompat>(R.id.btnQuestionBank)
            .setOnClickListener {
                // Real users go straight to BudgetingActivity with the string extra "type" set to
                // "14". Others go through checkUser with the same target but no extra.
                if (Utils.isRealUser(context!!)) {
                    val intent = Intent(context, BudgetingActivity::class.java)
                    intent.putExtra(
                        "type",
                        "14"
                    )
                    startActivity(intent)
                } else {
                    Utils.checkUser(
                        BudgetingActivity::class.java,
                        context!!,
                        getString(R.string.checkUser)
                    )
                }

            }
        //btnExam
        requireView().findViewById<LinearLayoutCompat>(R.id.btn_exam)
            .setOnClickListener {

                Utils.checkUser(OnlineExamActivity::class.java, context!!, getString(R.string.checkUser))

            }
    }

    /**
     * Shows the progress bar, sends the token wrapped in ParrentBody and handles the single result
     * in the anonymous Observer. The button is disabled by the caller and re-enabled in both
     * outcome callbacks, so every finished request leaves the tile usable again.
     */
    private fun checkHasConsultant() {
        requireView().findViewById<ProgressBar>(R.id.progressHasConsultant).show()
        val token = Utils.getToken(context!!)
        ServiceHelper.checkHasConsultant(ParrentBody(token),
            object : Observer<MyResponse<HasConsultantResult>> {
                override fun onNext(response: MyResponse<HasConsultantResult>) {
                    // The reply can arrive after the fragment's view is destroyed, and requireView
                    // would then throw. This guard drops the result in that case.
                    if (view == null) return
                    requireView().findViewById<ProgressBar>(R.id.progressHasConsultant).hide()
                    requireView().findViewById<LinearLayoutCompat>(R.id.btnConsultant)?.isEnabled = true
                    // Code 0 means success. Any other code shows the server's message as a toast,
                    // or nothing if the message is null.
                    when (response.code) {
                        0 -> {
                            // hasFree is stored as text. If result is null, the safe call gives
                            // null and toString stores "null". The stored value is written before
                            // ConsultantActivity starts, so it is available when that activity
                            // reads it.
                            sharedPreferencesHelper.setString(
                                "ModelHasConsultant",
                                response.result?.hasFree.toString()
                            )
                            val intent =
                                Intent(context, ConsultantActivity::class.java)
                            startActivity(intent)
                        }
                        else -> {
                            // The label is needed because this refers to the Observer here, while
                            // the toast extension is called on the fragment.
                            response.message?.let { this@FirstPageFragment.toast(it) }
                        }
                    }
                }

                // Left empty because all handling, including hiding the progress bar, already
                // happens in onNext.
                override fun onComplete() {
                }

                // The Disposable is not kept, so this fragment cannot cancel the request. The
                // view==null checks in onNext and onError cover results that arrive late.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    // Same guard as in onNext. Without it, a network failure after the view is
                    // gone would throw from requireView.
                    if (view == null) return
                    requireView().findViewById<LinearLayoutCompat>(R.id.btnConsultant).isEnabled = true
                    requireView().findViewById<ProgressBar>(R.id.progressHasConsultant).hide()
                    // Shows a fixed long toast for any failure, whatever the Throwable says.
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_LONG)
                        .show()
                }
            })


    }

    // Each guide step closes when its custom view is tapped, letting the queue move on.
    private fun showCaseView() {
        // activity!! throws if the fragment is detached. The guide only runs from onViewCreated,
        // when an activity is present. The steps cover Zhivar, video learning, consultant,
        // question, From, Sana exam and Rasa, in the order they are added to the queue below.
        fancyView1 = FancyShowCaseView.Builder(activity!!)
            .focusOn(requireView().findViewById(R.id.btnZhivar))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.setOnClickListener { fancyView1.hide() }
                }
            })
            .build()

        fancyView2 = FancyShowCaseView.Builder(activity!!)
            .focusOn(requireView().findViewById(R.id.btnVideoLearning))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.setOnClickListener { fancyView2.hide() }
                }
            })
            .build()

        fancyView3 = FancyShowCaseView.Builder(activity!!)
            .focusOn(requireView().findViewById(R.id.btnConsultant))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.setOnClickListener { fancyView3.hide() }
                }
            })
            .build()
        fancyView4 = FancyShowCaseView.Builder(activity!!)
            .focusOn(requireView().findViewById(R.id.btnQuestionMain))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.setOnClickListener { fancyView4.hide() }
                }
            })
            .build()
        fancyView5 = FancyShowCaseView.Builder(activity!!)
            .focusOn(requireView().findViewById(R.id.btnFromMain))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.setOnClickListener { fancyView5.hide() }
                }
            })
            .build()
        fancyView6 = FancyShowCaseView.Builder(activity!!)
            .focusOn(requireView().findViewById(R.id.btnSanaExam))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.setOnClickListener { fancyView6.hide() }
                }
            })
            .build()
        fancyView7 = FancyShowCaseView.Builder(activity!!)
            .focusOn(requireView().findViewById(R.id.btnRasa))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.setOnClickListener { fancyView7.hide() }
                }
            })
            .build()

        // The queue shows its views one after another, so the order of the add calls is the order
        // the user sees the tiles highlighted.
        queue = FancyShowCaseQueue()
            .add(fancyView1)
            .add(fancyView2)
            .add(fancyView3)
            .add(fancyView4)
            .add(fancyView5)
            .add(fancyView6)
            .add(fancyView7)

        queue.show()
    }


    /**
     * Reuses the same step fields and queue as showCaseView, so calling it replaces whatever that
     * guide stored there. Its steps focus on video learning, search, consultant, requests, From,
     * addresses and course selection. It is not called from onViewCreated, which always uses
     * showCaseView.
     */
    private fun showCaseViewNewNew() {
        fancyView1 = FancyShowCaseView.Builder(activity!!)
            .focusOn(requireView().findViewById(R.id.btnVideoLearning))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.setOnClickListener { fancyView1.hide() }
                }
            })
            .build()

        fancyView2 = FancyShowCaseView.Builder(activity!!)
            .focusOn(requireView().findViewById(R.id.btnSearchMain))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.setOnClickListener { fancyView2.hide() }
                }
            })
            .build()

        fancyView3 = FancyShowCaseView.Builder(activity!!)
            .focusOn(requireView().findViewById(R.id.btnConsultant))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.setOnClickListener { fancyView3.hide() }
                }
            })
            .build()
        // Assignment jumps from fancyView3 to fancyView5 here, and the fields from 5 to 8 then
        // line up with the requests, From, addresses and course selection tiles.
        fancyView5 = FancyShowCaseView.Builder(activity!!)
            .focusOn(requireView().findViewById(R.id.btnRequestMain))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.setOnClickListener { fancyView5.hide() }
                }
            })
            .build()
        fancyView6 = FancyShowCaseView.Builder(activity!!)
            .focusOn(requireView().findViewById(R.id.btnFromMain))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.setOnClickListener { fancyView6.hide() }
                }
            })
            .build()
        fancyView7 = FancyShowCaseView.Builder(activity!!)
            .focusOn(requireView().findViewById(R.id.btnAddressMain))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.setOnClickListener { fancyView7.hide() }
                }
            })
            .build()
        fancyView8 = FancyShowCaseView.Builder(activity!!)
            .focusOn(requireView().findViewById(R.id.btnCourseSelection))
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    view.setOnClickListener { fancyView8.hide() }
                }
            })
            .build()

        // Adds fields 1 through 8 in numeric order, so the highlight order follows the field
        // numbers, not the order the views were built above.
        queue = FancyShowCaseQueue()
            .add(fancyView1)
            .add(fancyView2)
            .add(fancyView3)
            .add(fancyView4)
            .add(fancyView5)
            .add(fancyView6)
            .add(fancyView7)
            .add(fancyView8)

        queue.show()
    }

    /**
     * Rebinds the shared helper to the "USER" store, using !! so a detached fragment throws. It
     * returns true only when the stored "ModuleActive" integer equals exactly 1.
     */
    private fun statusItem(): Boolean {
        sharedPreferencesHelper = context?.let { SharedPreferencesHelper(it, "USER") }!!
        return sharedPreferencesHelper.getInt("ModuleActive") == 1
    }
}
