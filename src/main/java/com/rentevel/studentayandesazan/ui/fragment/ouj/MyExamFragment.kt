/*
 * Fetches the exams the user is taking in a single request and shows them in a RecyclerView, with
 * swipe-to-refresh. checkInternet starts each load: it clears the list, drops the adapter and
 * calls getAllExams. The response goes to showAllExams, which fills examList and builds the
 * adapter on the first batch. There is no paging and no count tracking. Instead, the response
 * callbacks return early once the fragment's view is gone.
 */
package com.rentevel.studentayandesazan.ui.fragment.ouj

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.GetMasterBody
import com.rentevel.studentayandesazan.model.result.GetMyExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.type_exam_new.TypeMyExam
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class MyExamFragment : Fragment() {

    /**
     * Set to null on every reload so showAllExams creates a new adapter for the refreshed list.
     */
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    /**
     * Cleared at the start of each reload and refilled from a single response.
     */
    private val examList = ArrayList<TypeMyExam>()
    private var alertDialog: AlertDialog? = null

    var isSwipeRefresh = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_exam, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the first load as soon as the view exists; a swipe starts the same path again.
        checkInternet()//network
        // init swipe
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshExams)?.setColorSchemeResources(
            R.color.red_500,
            R.color.green_500,
            R.color.blue_500
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshExams)?.setOnRefreshListener(
            object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    checkInternet()//network
                }
            }
        )
    }

    private fun checkInternet() {
        // network is null when there is no context, and the `!!` on the next line then throws.
        val network = context?.let { Utils.isNetworkAvailable(it) }
        if (network!!) {
            examList.clear()

            // The cleared list is notified so old rows vanish before the adapter is dropped and
            // the new request runs.
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null
            getAllExams()
            requireView().findViewById<AppCompatButton>(R.id.btnTryAgainExams).hide()
            alertDialog?.dismiss()
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshExams)?.isRefreshing = false
            MainDialog(context!!).showDialogNoInternet()
            requireView().findViewById<AppCompatButton>(R.id.btnTryAgainExams).show()
        }
    }

    private fun getAllExams() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshExams)?.isRefreshing = true
        // The body is null when there is no context or no stored token, and it is passed to the
        // service as null.
        val body = context?.let { Utils.getToken(it)?.let { token -> GetMasterBody(token) } }
        ServiceHelper.givarGetMyExams(body,
            object : Observer<MyResponse<ArrayList<GetMyExamResult>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: MyResponse<ArrayList<GetMyExamResult>>) {
                    // If a response arrives after the view is destroyed, it is ignored instead of
                    // letting requireView throw.
                    if (view == null) return
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshExams)?.isRefreshing = false
                    if (isSwipeRefresh) {
                        isSwipeRefresh = false
                    }
                    // Only code 0 fills the list. Any other code shows the server's message, and
                    // the empty view may follow below.
                    if (response.code == 0) {
                        response.result?.let { list ->
                            showAllExams(list)
                        }
                    } else {
                        context.toast(response.message)
                    }
                    // Shows the empty view when nothing was loaded, which covers an empty result
                    // as well as an error code.
                    if (examList.size == 0) {
                        requireView().findViewById<LinearLayoutCompat>(R.id.tvNoExam)
                            ?.let { it.show() }
                    }
                }

                override fun onError(e: Throwable) {
                    // The same view check as onNext, so a late failure doesn't touch views.
                    if (view == null) return
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshExams)?.isRefreshing = false

                    this@MyExamFragment.toast("اشکال در برقراری ارتباط با سرور")
                }

                override fun onComplete() {
                }
            })
    }

    private fun showAllExams(listCourse: ArrayList<GetMyExamResult>) {
        requireView().findViewById<LinearLayoutCompat>(R.id.tvNoExam)?.visibility = View.GONE
        for (exam in listCourse) {
            examList.add(TypeMyExam(exam))
        }
        // The first batch after a reload builds the adapter from examList. Otherwise the existing
        // adapter is only told that its data changed.
        if (adapterRecyclerView == null) {
            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                requireView().findViewById(R.id.recyclerExams),
                this.examList
            )
        } else {
            adapterRecyclerView?.notifyDataSetChanged()
        }
    }
}
