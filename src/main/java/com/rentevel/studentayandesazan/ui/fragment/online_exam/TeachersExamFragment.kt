/*
 * Loads the participants of one exam and shows them in a list with swipe-to-refresh. The exam id
 * comes from shared preferences and the token comes from Utils. Both go into a single reused
 * request body sent through ServiceHelper.getExamDetails. A successful response that has users
 * rebuilds the list and the adapter, and the empty indicator appears whenever the backing list is
 * still empty afterwards. While the fragment exists, the companion holds a reference to it.
 */
package com.rentevel.studentayandesazan.ui.fragment.online_exam

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.GetExamDetailsBody
import com.rentevel.studentayandesazan.model.result.ExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.type_online_exam.TypeTeacherDetailsExam
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

@SuppressLint("UseRequireInsteadOfGet")
class TeachersExamFragment : Fragment() {


    /**
     * Backing list for the RecyclerView, filled only by showAllQuestionDetails; its size after
     * each response decides whether the empty indicator is shown.
     */
    private val courseList = ArrayList<DataItemBase<*>>()

    /**
     * Reused across refreshes; token and id are overwritten before every request.
     */
    private val getExamDetailsBody = GetExamDetailsBody()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_teachers_exam, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment object can outlive its view, so stale items are dropped before loading for
        // a new view.
        courseList.clear()
        getExamDetails()
        // Published so other code can reach the live instance; onDestroy sets it back to null.
        teachersExamFragment = this

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshInboxExam)?.setColorSchemeResources(R.color.red_500,
            R.color.green_500,
            R.color.blue_500)
        // A pull re-runs the same load; the spinner is turned off in onNext or onError.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshInboxExam)?.setOnRefreshListener {
            getExamDetails()
        }
    }

    private fun getExamDetails() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshInboxExam)?.isRefreshing = true
        // The exam id is read from the preferences file "ExamCode" under key "examCode", so it
        // must be stored before this fragment loads.
        val sharedPreferencesTeacher = SharedPreferencesHelper(context!!, "ExamCode")
        getExamDetailsBody.token = Utils.getToken(context!!)
        getExamDetailsBody.id = sharedPreferencesTeacher.getString("examCode")

        ServiceHelper.getExamDetails(getExamDetailsBody, object : Observer<MyResponse<ExamResult>> {
            override fun onSubscribe(d: Disposable) {}

            override fun onComplete() {}

            override fun onNext(t: MyResponse<ExamResult>) {
                // The response may arrive after the view is gone, and requireView would then
                // throw, so UI work is skipped.
                if (context != null && view != null) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshInboxExam)?.isRefreshing = false

                    // Only code 0 counts as success; a null or other code shows the server
                    // message. A success with no users leaves the current list unchanged.
                    if (t.code != null && t.code == 0) {
                        if (t.result?.users?.isNotEmpty() == true) {
                            showAllQuestionDetails(t.result!!.users)
                        }
                    } else
                        Toast.makeText(context, t.message, Toast.LENGTH_LONG).show()

                    if (courseList.size == 0)
                        requireView().findViewById<LinearLayoutCompat>(R.id.lottieEmptySentToTeacher).show()

                }

            }

            override fun onError(e: Throwable) {
                if (context != null && view != null) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshInboxExam)?.isRefreshing = false
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Replaces the list contents and creates a new linear adapter on each call. The parameter
     * shadows the field, hence the explicit this.
     */
    private fun showAllQuestionDetails(courseList: ArrayList<ExamResult.Info>?) {
        this.courseList.clear()
        requireView().findViewById<LinearLayoutCompat>(R.id.lottieEmptySentToTeacher).hide()

        // The only caller passes a list already checked to be non-empty, so the !! holds there.
        for (item in courseList!!) {
            this.courseList.add(TypeTeacherDetailsExam(item))
        }
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
            requireView().findViewById<RecyclerView>(R.id.recyclerTeachersExam), this.courseList)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the static reference so the companion does not keep a destroyed fragment
        // reachable.
        teachersExamFragment = null

    }


    companion object {
        var teachersExamFragment: TeachersExamFragment? = null
    }

}
