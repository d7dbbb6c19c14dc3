/*
 * Loads the child courses of one parent id and shows them as a linear list, with a client-side
 * name filter on top. The request is sent once, when the view is first inflated. Either the media
 * or the exam endpoint is used, depending on CourseActivity.isMedia, and both handle the reply the
 * same way. Each result is wrapped in a TypeGradeNew and stored in list, which search(text)
 * filters without changing. Because of this order, setId must be called before the view is first
 * created.
 */
package com.rentevel.studentayandesazan.ui.fragment.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.CourseExamBody
import com.rentevel.studentayandesazan.model.result.CourseExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.CourseActivity
import com.rentevel.studentayandesazan.ui.type.filter.TypeGradeNew

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter

import java.util.Locale

class CourseFragment : Fragment() {

    /**
     * This is assigned only from outside this class, and search() writes to it only when it is
     * non-null.
     */
    var searchView: AppCompatEditText? = null
    /**
     * The root view is cached across onCreateView calls, so course data is fetched only on the
     * first inflation.
     */
    private var vw: View? = null
    /**
     * Sent as parentId in the request body; it stays empty until setId is called.
     */
    private var parentId = ""
    /**
     * Holds the full, unfiltered results; search(text) reads it but never changes it.
     */
    val list = ArrayList<TypeGradeNew>()
    /**
     * The last query passed to search(text), kept so that search() can put it back into
     * searchView.
     */
    private var historySearch = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // the view is inflated and loaded only once, then reused
        if (vw == null) {
            vw = inflater.inflate(R.layout.fragment_lessons, container, false)
            // The view is passed in, not taken from requireView(), because getView() stays null
            // until onCreateView returns; the callbacks also keep this view.
            getListLesson(vw!!)
        }
        return vw
    }

    /**
     * This only updates the field; it doesn't reload a view that has already been created.
     */
    fun setId(id: String) {
        parentId = id
    }

    /**
     * Shows the spinner, then asks for main courses only (isMain true, withLeaf false) under
     * parentId.
     */
    private fun getListLesson(view: View) {
        view.findViewById<ProgressBar>(R.id.progressBarCourse).visibility = View.VISIBLE
        val courseExamBody = CourseExamBody()
        courseExamBody.parentId = parentId
        courseExamBody.isMain = true
        courseExamBody.withLeaf = false

        // The flag is read when the request is made, not when the reply arrives.
        if (CourseActivity.isMedia) {
            ServiceHelper.getCoursesMedia(
                courseExamBody,
                object : Observer<MyResponse<ArrayList<CourseExamResult>>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onComplete() {}

                    override fun onNext(response: MyResponse<ArrayList<CourseExamResult>>) {
                        // A null context means the fragment is detached, so the reply is dropped
                        // without touching the view.
                        if (context != null) {
                            view.findViewById<ProgressBar>(R.id.progressBarCourse).visibility =
                                View.GONE
                            // Only code 0 counts as success; a null code or any other code shows
                            // the server message instead.
                            if (response.getCode() != null && response.getCode() == 0) {
                                // Clearing first keeps a repeated load from adding the same
                                // entries twice.
                                list.clear()
                                for (grade: CourseExamResult in response.getResult()!!) {
                                    // The host activity must be a CourseActivity, or this cast
                                    // throws.
                                    list.add(TypeGradeNew(grade, activity as CourseActivity))
                                }
                                RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                                    view.findViewById(R.id.recyclerViewLessons), list
                                )
                            } else {
                                Toast.makeText(
                                    context, response.getMessage(), Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }

                    // On transport failure, the spinner is hidden and a fixed message is shown.
                    override fun onError(e: Throwable) {
                        if (context != null) {
                            view.findViewById<ProgressBar>(R.id.progressBarCourse).visibility =
                                View.GONE
                            Toast.makeText(
                                context, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                })
        } else {
            ServiceHelper.getCoursesExam(
                courseExamBody,
                object : Observer<MyResponse<ArrayList<CourseExamResult>>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onComplete() {}

                    override fun onNext(response: MyResponse<ArrayList<CourseExamResult>>) {
                        if (context != null) {
                            view.findViewById<ProgressBar>(R.id.progressBarCourse).visibility =
                                View.GONE
                            if (response.getCode() != null && response.getCode() == 0) {
                                list.clear()
                                for (grade: CourseExamResult in response.getResult()!!) {
                                    list.add(TypeGradeNew(grade, activity as CourseActivity))
                                }
                                RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                                    view.findViewById(R.id.recyclerViewLessons), list
                                )
                            } else {
                                Toast.makeText(
                                    context, response.getMessage(), Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (context != null) {
                            view.findViewById<ProgressBar>(R.id.progressBarCourse).visibility =
                                View.GONE
                            Toast.makeText(
                                context, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                })
        }

    }

    /**
     * Writes the remembered query back into searchView; this does nothing when searchView is null.
     */
    fun search() {
        searchView?.setText(historySearch)
    }

    /**
     * The query is stored before the empty check, so it is remembered even before the data
     * arrives. Example: the name " Math " and the text "mat" both trim and lowercase, giving
     * "math" and "mat", so the item is kept. Empty text matches every item.
     */
    fun search(text: String) {
        historySearch = text
        if (list.size == 0) {
            return
        }
        val filterList = list.filter { c ->
            c.model.name!!.trim().lowercase(Locale.getDefault())
                .contains(text.trim().lowercase(Locale.getDefault()))
        } as ArrayList<TypeGradeNew>
        // requireView() throws when there is no view; the null check only covers a layout without
        // this id.
        if (requireView().findViewById<RecyclerView?>(R.id.recyclerViewLessons) != null) {
            RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                requireView().findViewById(R.id.recyclerViewLessons), filterList
            )
        }
    }
}
