/*
 * Shows the consultant list for course selection, taken either from a local database cache or from
 * the server, depending on Utils.checkDbCourseSelection. A server reply goes through the observer
 * in getMyConsultant. That observer shows an empty-state view or hands the items to
 * showMyConsultant, then writes the reply into the consultantCourseSelectionDao cache. The cache
 * write goes through the db field, which is set in onViewCreated before any request starts.
 */
package com.rentevel.studentayandesazan.ui.fragment.course_selection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.db.DatabaseNew
import com.rentevel.studentayandesazan.db.consultant_course.MyConsultantCourseSelection
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.UpdateTokenBody
import com.rentevel.studentayandesazan.model.result.MyConsultantResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.consultant.TypeMyConsultant

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter

class MyConsultantCourseSelectionFragment : Fragment() {
    /**
     * Backing list given to the RecyclerView adapter; it is reused, so each showMyConsultant call
     * replaces its contents instead of creating a new list.
     */
    private val listStudent = ArrayList<TypeMyConsultant>()
    private var db : DatabaseNew? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_consultant, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Until this runs db is null, and the ?. calls in the reply handler would silently skip
        // persisting.
        db = (DatabaseNew.get(getContext()))
        // Result 1 shows the stored list with no network call. Result 0 fetches and inserts the
        // reply as is. Result 2 fetches, deletes all stored rows, then inserts, so the table ends
        // with only the new reply.
        when (Utils.checkDbCourseSelection(requireContext())) {
            0 ->  getMyConsultant(true)
            1 -> showMyConsultant(Utils.localMyConultantCourseSelection(getContext()))
            2 -> getMyConsultant(false)
        }
    }

    /**
     * mode true adds the reply to the cache, while false replaces everything stored with it.
     */
    private fun getMyConsultant(mode: Boolean) {
        ServiceHelper.myConsultantCourseSelection(UpdateTokenBody(Utils.getToken(requireContext()), "1065"), object : Observer<MyResponse<ArrayList<MyConsultantResult>>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(response: MyResponse<ArrayList<MyConsultantResult>>) {
                // The reply can arrive after the fragment is detached, so without a context
                // nothing is shown or stored.
                if (getContext() != null) {
                    if (response.code != 0) {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_LONG).show()
                    } else {
                        if (view != null) {
                            if (response.result.isNullOrEmpty())
                                view!!.findViewById<LinearLayoutCompat>(R.id.tvNoConsultant).show()
                            else
                                showMyConsultant(response.result!!)
                        }

                        // Persisting runs even when the view is gone or the result is null or
                        // empty, so the stored entry may hold an empty or null result.
                        if (mode) {
                            db?.consultantCourseSelectionDao()?.insertC(MyConsultantCourseSelection("", Utils.todayMillis(), response.result))
                        } else {
                            db?.consultantCourseSelectionDao()?.deleteAllC()
                            db?.consultantCourseSelectionDao()?.insertC(MyConsultantCourseSelection("", Utils.todayMillis(), response.result))
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "خطا در برقراری ارتباط با سرور", Toast.LENGTH_LONG).show()
                }
            }

            override fun onComplete() {

            }

        })
    }

    private fun showMyConsultant(students: List<MyConsultantResult>?) {
        // Hides the empty-state view in case it was shown earlier; view!! needs the fragment's
        // view to exist, which holds for the onViewCreated path and for the reply path that checks
        // view first.
        view!!.findViewById<LinearLayoutCompat>(R.id.tvNoConsultant).hide()
        // students must be non-null. listStudent is cleared and then filled with the given items.
        listStudent.clear()
        for (i in students!!) {
            listStudent.add(TypeMyConsultant(i, 3))
        }
        // A new adapter is built on every call rather than notifying an existing one.
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(view!!.findViewById<RecyclerView>(R.id.recycler), listStudent)
    }

}
