/*
 * Shows a paged list of teachers matching filter values kept in the "FILTER" preferences, and
 * sends an exam to the teachers the user selects. getListTeacher builds a SearchTeacherBody
 * through getTeacherBody, calls ServiceHelper.searchTeacher, and passes results to setListTeacher,
 * which appends them and builds the adapter with a lazy-loading scroll listener on first use.
 * refreshList bumps requestGeneration, so callbacks of requests started before it are ignored.
 * Sending goes from the send button to initDialogSendExam, then setValueSendExamTeacher, then
 * sendExam. onDestroy wipes every FILTER value.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.custom_view.SearchView
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.Empty
import com.rentevel.studentayandesazan.model.body.SearchTeacherBody
import com.rentevel.studentayandesazan.model.body.SendExamTeacherBody
import com.rentevel.studentayandesazan.model.result.GetAllTeachersObjectList
import com.rentevel.studentayandesazan.service.ResultParent
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.type_online_exam.TypeTeacherExam
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TeacherExamActivity : BaseActivity.MotherActivity() {
    var isAvalableSearch: Boolean = false
    /**
     * Null means the next page result builds a new adapter and scroll listener; refreshList sets
     * it back to null.
     */
    private var adapter: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    /**
     * Backing list handed to the adapter; each loaded page is appended to it.
     */
    private val listTeacher = ArrayList<DataItemBase<*>>()
    private lateinit var sharedPreferencesHelper: SharedPreferencesHelper
    var examId: String? = null
    /**
     * Passed to every TypeTeacherExam item; the send button checks that it is non-empty, and
     * teacher ids are read from it when sending.
     */
    private val listTypeTeacherExam = ArrayList<TypeTeacherExam>()
    /**
     * Reused for every send and refilled by setValueSendExamTeacher each time.
     */
    private val sendExamTeacherBody = SendExamTeacherBody()
    /**
     * Cleared before being refilled, so sending twice does not duplicate ids.
     */
    private val teacherIdBodyClass = ArrayList<String>()
    /**
     * The most recently inflated send dialog; sendExam's callbacks find the progress bar and OK
     * button through it.
     */
    private var dialogView: View? = null
    /**
     * Each search request captures this value. Example: request A starts at 0, a refresh makes it
     * 1 and starts B; A's late onNext sees 0 != 1 and returns, so its page is not mixed into B's
     * list.
     */
    private var requestGeneration = 0
    private var sendDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_exam)
        sharedPreferencesHelper = SharedPreferencesHelper(this, "FILTER")

        // Shows the stored lesson filter, or a fixed placeholder label when none is stored.
        val filterLesson = sharedPreferencesHelper.getString("lessonNameFilter")
        if (filterLesson != "") {
            findViewById<AppCompatTextView>(R.id.tvFilterLesson)?.text = filterLesson
        } else {
            findViewById<AppCompatTextView>(R.id.tvFilterLesson)?.text = "همه دروس"
        }

        // Fall back to the stored exam code when no exam id was passed in
        examId = intent?.getStringExtra("examId")
        // isNullOrEmpty covers both a missing extra and an empty one.
        if (examId.isNullOrEmpty())
            examId = SharedPreferencesHelper(this, "ExamCode").getString("examCode")

        // With no selected teacher, only a toast is shown and no dialog opens.
        findViewById<AppCompatButton>(R.id.btnSendToTeacherExam).setOnClickListener {
            if (listTypeTeacherExam.size != 0) {
                initDialogSendExam()
            } else
                toast("یک دبیر را انتخاب نمایید")
        }
        sharedPreferencesHelper = SharedPreferencesHelper(this, "FILTER")

        // Hides the keyboard whenever the search view becomes INVISIBLE.
        findViewById<SearchView>(R.id.etSearchNew).setSearchViewVisableListener(object : SearchView.VisableListener {
            override fun onVisable(visablity: Int?) {
                if (visablity == View.INVISIBLE) {
                    Utils.hideKeyboard(this@TeacherExamActivity)
                }
            }
        })

        findViewById<SearchView>(R.id.etSearchNew)?.setChangeTextListener(object : SearchView.TextChangeSearchListener {
            // Stores the trimmed text as the "name" filter that getTeacherBody sends, then reloads
            // from page 1; blank text restores the hint instead.
            override fun onChange(newText: String) {
                if (newText.trim() != "")
                    findViewById<SearchView>(R.id.etSearchNew).setText(newText.trim())
                else
                    findViewById<SearchView>(R.id.etSearchNew)?.setHint("جستجو دبیرها")
                sharedPreferencesHelper.setString("name", newText.trim())
                refreshList()
                hideSearch()
            }
        })

        findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)
                .setColorSchemeResources(R.color.red_500, R.color.green_500, R.color.blue_500)
        // Pull-to-refresh discards loaded pages and starts again from page 1.
        findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)
                .setOnRefreshListener {
                    refreshList()
                }

        listTeacher.clear()
        // First load; the list starts empty.
        getListTeacher(1)

        // Filter choices are made in FilterActivity; onResume reloads when it finds "isChange" set
        // to "1".
        findViewById<AppCompatButton>(R.id.btnFilterTeacher).setOnClickListener {
            val intent = Intent(this@TeacherExamActivity, FilterActivity::class.java)
            intent.putExtra("filterExam", "true")
            startActivity(intent)
        }

    }


    /**
     * sendExam finishes whichever of these is non-null after a successful send.
     */
    companion object {
        var showExamActivityNew: BaseActivity? = null
        var onlineExamActivity: BaseActivity? = null

    }

    private fun showSearch() {
        isAvalableSearch = true
    }

    /**
     * Runs after every search text change as well as on its own.
     */
    fun hideSearch() {
        Utils.hideKeyboard(this)
        isAvalableSearch = false
    }

    /**
     * Without a network only a dialog is shown and no request is made. The spinner is turned on
     * before each request.
     */
    private fun getListTeacher(page: Int) {
        if (Utils.isNetworkAvailable(this)) {
            val generation = requestGeneration
            // The refresh spinner is turned off in both onNext and onError of the current request.
            findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)?.isRefreshing = true
            ServiceHelper.searchTeacher(getTeacherBody(page), object : Observer<ResultParent.ListTeacherResult> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    // Drops the result of a request started before the latest refreshList.
                    if (generation != requestGeneration) return
                    findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)?.isRefreshing = false
                    this@TeacherExamActivity.toast("اشکال در برقراری ارتباط با سرور")
                    // When earlier pages are already shown they stay, and only the toast appears.
                    if (listTeacher.size == 0)
                        showEmptyPage("اشکال در برقراری ارتباط با سرور")
                }

                override fun onNext(response: ResultParent.ListTeacherResult) {
                    if (generation != requestGeneration) return
                    findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)?.isRefreshing = false
                    // Code 0 is success; any other code shows the server's message.
                    when (response.code) {
                        0 -> {
                            val responseList = (response.result!! as GetAllTeachersObjectList.Result).getAllTeachersObjectList
                            setListTeacher(responseList!!)
                        }
                        else -> Toast.makeText(this@TeacherExamActivity, response.message, Toast.LENGTH_SHORT).show()
                    }
                    // Hides the empty view first, then shows it again if the list is still empty,
                    // e.g. code 0 with no teachers, or an error code on the first page.
                    findViewById<LinearLayoutCompat>(R.id.lottieEmptyIcon)?.visibility = View.GONE
                    if (listTeacher.size == 0)
                        showEmptyPage(response.message)
                }

                override fun onComplete() {

                }

            })
        } else
            MainDialog(this).showDialogNoInternet()
    }

    /**
     * Copies each filter from the FILTER preferences into the body. assending is set to "true"
     * only when sortType is "2" and otherwise keeps its default. isMap is always "false", and
     * pages are 20 items, with page as the index.
     */
    private fun getTeacherBody(page: Int): SearchTeacherBody {
        val body = SearchTeacherBody()
        if (sharedPreferencesHelper.getString("sortType") == "2") {
            body.assending = "true"
        }
        body.cityId = sharedPreferencesHelper.getString("cityId")
        body.courseId = sharedPreferencesHelper.getString("courseId")
        body.courseSectionId = sharedPreferencesHelper.getString("courseSectionId")
        body.dayCount = sharedPreferencesHelper.getString("dayCount")
        body.districtId = sharedPreferencesHelper.getString("districtId")
        body.gender = sharedPreferencesHelper.getString("gender")
        body.guaranteeType = sharedPreferencesHelper.getString("guaranteeType")
        body.hasAddress = sharedPreferencesHelper.getString("hasAddress")
        body.haveBooklet = sharedPreferencesHelper.getString("haveBooklet")
        body.haveMovie = sharedPreferencesHelper.getString("haveMovie")
        body.isMap = "false"
        body.latitude = sharedPreferencesHelper.getString("latitude")!!
        body.longitude = sharedPreferencesHelper.getString("longitude")!!
        body.maxPrice = sharedPreferencesHelper.getString("maxPrice")
        body.maxRate = sharedPreferencesHelper.getString("maxRate")
        body.minPrice = sharedPreferencesHelper.getString("minPrice")
        body.minRate = sharedPreferencesHelper.getString("minRate")
        body.name = sharedPreferencesHelper.getString("name")
        body.radius = sharedPreferencesHelper.getString("radius")!!
        body.sortType = sharedPreferencesHelper.getString("sortType")
        body.stateId = sharedPreferencesHelper.getString("stateId")
        body.index = page
        body.pageSize = 20
        return body
    }

    /**
     * Wraps each result in a TypeTeacherExam sharing listTypeTeacherExam and appends it. The first
     * call after a reset creates the adapter and attaches a LazeyLoadingListener that asks for the
     * page after the one it reports; later calls only notify the adapter.
     */
    private fun setListTeacher(result: ArrayList<GetAllTeachersObjectList>) {
        result.forEach {
            val typeItem = TypeTeacherExam(it, listTypeTeacherExam)
            listTeacher.add(typeItem)
        }
        if (adapter == null) {
            adapter = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(this.findViewById<RecyclerView>(R.id.recyclerview), listTeacher)
            val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
            recyclerview.setOnScrollListener(object : LazeyLoadingListener(recyclerview.layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                    getListTeacher(page + 1)
                }

            })
        } else adapter?.notifyDataSetChanged()
    }

    /**
     * Clears the name filter when the search box is empty. It also resets "isChange" so onResume
     * does not reload again, and invalidates pending requests. The list and adapter are dropped so
     * the page 1 result builds them again.
     */
    private fun refreshList() {
        if (findViewById<SearchView>(R.id.etSearchNew)?.getText() == "") {
            sharedPreferencesHelper.setString("name", "")
            findViewById<SearchView>(R.id.etSearchNew)?.setHint("جستجو دبیرها")
        }
        sharedPreferencesHelper.setString("isChange", "")
        requestGeneration++
        listTeacher.clear()
        adapter?.notifyDataSetChanged()
        adapter = null
        getListTeacher(1)
    }

    /**
     * Clears the list, so the empty view and list are not shown together.
     */
    private fun showEmptyPage(message: String?) {
        findViewById<LinearLayoutCompat>(R.id.lottieEmptyIcon)?.visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tvAlertMessage)?.text = message

        listTeacher.clear()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Rereads the preferences because FilterActivity may have changed them, then refreshes the
     * lesson label and reloads if "isChange" is "1".
     */
    override fun onResume() {
        super.onResume()
        sharedPreferencesHelper = SharedPreferencesHelper(this, "FILTER")
        val filterLesson = sharedPreferencesHelper.getString("lessonNameFilter")
        if (filterLesson != "") {
            findViewById<AppCompatTextView>(R.id.tvFilterLesson)?.text = filterLesson
        } else {
            findViewById<AppCompatTextView>(R.id.tvFilterLesson)?.text = "همه دروس"
        }
        if (sharedPreferencesHelper.getString("isChange") == "1") {
            refreshList()
        }
    }


    /**
     * Fills the reused body with the token, examId, the dialog's description text and the id of
     * every selected teacher, then sends it.
     */
    private fun setValueSendExamTeacher() {
        sendExamTeacherBody.token = Utils.getToken(this)
        sendExamTeacherBody.id = examId
        sendExamTeacherBody.description = dialogView?.findViewById<AppCompatEditText>(R.id.etDescriptionSendExam)?.text.toString()
        teacherIdBodyClass.clear()
        for (teacher in listTypeTeacherExam) {
            val teacherId = teacher.model.teacherId
            teacherIdBodyClass.add(teacherId!!)
        }
        sendExamTeacherBody.teacherIds = teacherIdBodyClass
        sendExam()
    }

    /**
     * The OK button is disabled on click; both callbacks enable it again and hide the progress
     * bar. On code 0, sendExam dismisses the dialog and finishes the companion's activities. It
     * then leaves this screen and opens OnlineExamActivity. Other codes only show the server
     * message.
     */
    private fun sendExam() {
        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarFinalSendExam)?.show()
        ServiceHelper.sendExamTeacher(sendExamTeacherBody, object : Observer<MyResponse<Empty>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onError(e: Throwable) {
                dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarFinalSendExam)?.visibility = View.GONE
                dialogView?.findViewById<AppCompatButton>(R.id.btnOkSendExam)?.isEnabled = true
                this@TeacherExamActivity.toast("اشکال در برقراری ارتباط با سرور")
            }

            override fun onNext(t: MyResponse<Empty>) {
                dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarFinalSendExam)?.hide()
                when (t.code) {
                    0 -> {
                        this@TeacherExamActivity.toast(t.message!!)
                        sendDialog?.dismiss()
                        showExamActivityNew?.finish()
                        onlineExamActivity?.finish()
                        onBackPressed()
                        startActivity(Intent(this@TeacherExamActivity, OnlineExamActivity::class.java))
                    }
                    1 -> this@TeacherExamActivity.toast(t.message!!)
                    2 -> this@TeacherExamActivity.toast(t.message!!)
                    else -> this@TeacherExamActivity.toast(t.message!!)
                }
                dialogView?.findViewById<AppCompatButton>(R.id.btnOkSendExam)?.isEnabled = true
            }

            override fun onComplete() {

            }

        })
    }

    /**
     * Inflates a new dialog view on every call, replacing dialogView. OK disables itself before
     * sending, so repeated taps do not send the exam again while a request is pending.
     */
    private fun initDialogSendExam() {
        val builder = AlertDialog.Builder(this)
        dialogView = this.layoutInflater.inflate(R.layout.dialog_send_exam, null)
        builder.setView(dialogView)
        val dialog = builder.create()
        sendDialog = dialog

        dialogView!!.findViewById<AppCompatButton>(R.id.btnOkSendExam).setOnClickListener {
            it.isEnabled = false
            setValueSendExamTeacher()
        }
        dialogView?.findViewById<AppCompatButton>(R.id.btnCancelExam)?.setOnClickListener {
            dialog.dismiss()
        }

        // A transparent window background leaves only the layout's own drawing visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()


    }


    override fun onDestroy() {
        // Removes all stored filters, including the search name, when this screen is destroyed.
        SharedPreferencesHelper(this, "FILTER").clearAll(this)
        super.onDestroy()
    }
}
