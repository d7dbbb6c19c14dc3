/*
 * Shows a searchable list of lessons loaded for the "courseSectionId" value that
 * SharedPreferencesHelper reads under "FILTER". onViewCreated starts the load, then wires the
 * search box, the clear button and the keyboard search key. getListLesson puts every item into
 * mainListLesson and copies them into listLesson, which is the list the adapter shows. Typing
 * filters mainListLesson into listLesson in place and notifies the adapter. A failed or errored
 * request calls getListLesson again after 500 ms, and onDestroyView clears the subscriptions kept
 * in disposables.
 */
package com.rentevel.studentayandesazan.ui.fragment.filter

import android.content.Context.INPUT_METHOD_SERVICE
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.custom_view.NonSwipeableViewPager
import com.rentevel.studentayandesazan.service.ResultParent
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.filter.TypeLesson

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class LessonFragment : Fragment() {
    /**
     * Every item from the last successful load, kept so that each search starts from the full set
     * rather than from an earlier filtered result.
     */
    private val mainListLesson = ArrayList<TypeLesson>()
    /**
     * The list handed to the adapter. It is cleared and refilled, never replaced, because the
     * adapter holds this same instance.
     */
    private val listLesson = ArrayList<TypeLesson>()

    /**
     * Stays null until the first successful load, so the safe call skips notifyDataSetChanged
     * before then.
     */
    private var adapter: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    /**
     * Holds request subscriptions so that onDestroyView can cancel them.
     */
    private val disposables = CompositeDisposable()
    var viewPager: NonSwipeableViewPager? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load starts before the listeners below are attached, so the setText("") inside
        // getListLesson does not trigger the TextWatcher on this first call. On later calls it
        // does.
        getListLesson()

        requireView().findViewById<AppCompatEditText>(R.id.searchView)
            ?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Before any load succeeds there is nothing to filter, so typing only changes
                    // the text.
                    if (mainListLesson.size != 0) {
                        // This is a case-insensitive substring match on the trimmed name. For
                        // example, the query " Math " keeps "Mathematics" and drops "Physics".
                        val list = mainListLesson.filter {
                            it.model.name!!.trim().toLowerCase()
                                .contains(s.toString().trim().toLowerCase())
                        }
                        listLesson.clear()
                        listLesson.addAll(list)
                        adapter?.notifyDataSetChanged()
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

            })
        // Emptying the box goes through the TextWatcher, so the list is re-filtered for the empty
        // query.
        requireView().findViewById<AppCompatImageView>(R.id.btnClear).setOnClickListener {
            requireView().findViewById<AppCompatEditText>(R.id.searchView).setText("")
        }

        // Only the search action is consumed, and it just hides the keyboard, since filtering
        // already happens while typing. Returning false leaves every other action to default
        // handling.
        requireView().findViewById<AppCompatEditText>(R.id.searchView)
            .setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard()
                    return@setOnEditorActionListener true
                }
                false
            }
    }

    /**
     * hideSoftInputFromWindow needs a window token. When nothing has focus, a new View built from
     * context stands in. The method does nothing while the fragment has no activity.
     */
    private fun hideKeyboard() {
        if (activity != null) {
            val inputMethodManager =
                activity?.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                (if (activity!!.currentFocus == null) View(
                    context!!
                ) else activity!!.currentFocus)!!.windowToken, 0
            )
        }
    }


    /**
     * The method is skipped when context is null, that is, when the fragment is not attached. Each
     * call clears the search box, shows the progress bar and requests the lessons again.
     */
    fun getListLesson() {
        if (context != null) {
            requireView().findViewById<AppCompatEditText>(R.id.searchView)?.setText("")
            requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                View.VISIBLE
            ServiceHelper.getLesson(
                SharedPreferencesHelper(context!!, "FILTER").getString("courseSectionId"),
                object : Observer<ResultParent.LessonResultParrent> {
                    override fun onSubscribe(d: Disposable) {
                        // Registering here lets onDestroyView clear a request that is still
                        // running.
                        disposables.add(d)
                    }
                    override fun onNext(response: ResultParent.LessonResultParrent) {
                        // A non-zero code means the request failed; try again shortly
                        if (response.code!! != 0) {
                            Handler().postDelayed({ this@LessonFragment.getListLesson() }, 500)
                        } else {
                            // Both lists are cleared before refilling, so repeated successful
                            // loads do not pile up duplicates.
                            mainListLesson.clear()
                            listLesson.clear()
                            for (r in response.result!!){
                                mainListLesson.add(TypeLesson(r,activity))
                            }
                            listLesson.addAll(mainListLesson)
                            // A new adapter is built over the same listLesson instance on every
                            // successful load and replaces the earlier one.
                            adapter = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                                requireView().findViewById(R.id.recyclerView),
                                listLesson
                            )
                        }
                        // This runs on both branches. On the retry branch the next getListLesson
                        // call shows the bar again.
                        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                            View.GONE
                    }

                    override fun onError(e: Throwable) {
                        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                            View.GONE
                        // Errors follow the same 500 ms retry as a non-zero code.
                        Handler().postDelayed({ this@LessonFragment.getListLesson() }, 500)
                    }

                    override fun onComplete() {}
                })
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fragment_lesson layout must contain searchView, btnClear, progressBar and
        // recyclerView, because requireView looks each one up.
        return inflater.inflate(R.layout.fragment_lesson, container, false)
    }

    override fun onDestroyView() {
        // clear, rather than dispose, cancels pending requests but leaves the composite usable for
        // a later view.
        disposables.clear()
        super.onDestroyView()
    }

}
