/*
 * Shows a searchable list built from ServiceHelper.getUserGeoLocation results, with each result
 * wrapped in a TypeOstan tied to the hosting FilterProvinceActivity. onViewCreated starts
 * getOstan, then wires the search box, the clear button and the keyboard search key. mainList
 * keeps every loaded item. listOstan, the list the adapter shows, is cleared and refilled both by
 * the loader and by the TextWatcher. When results arrive, getOstan applies whatever text is in the
 * search box at that moment, so a query typed during loading still filters the result.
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
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.result.GeoLocationResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.FilterProvinceActivity
import com.rentevel.studentayandesazan.ui.type.filter.TypeOstan

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class OstanFragment : Fragment() {
    private var adapter: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    /**
     * Every item from the last successful load. Both the TextWatcher and getOstan filter from
     * here.
     */
    val mainList = ArrayList<TypeOstan>()
    /**
     * The list handed to the adapter. It is refilled in place because the adapter keeps this
     * instance.
     */
    val listOstan = ArrayList<TypeOstan>()
    /**
     * Raw, untrimmed text of the last filter pass. It is written only once mainList has items.
     */
    var searchText = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getOstan calls requireView at once, so it can only run after the view exists, as it does
        // here.
        getOstan()

        requireView().findViewById<AppCompatEditText>(R.id.searchView)
            ?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Until the first load succeeds, typing only changes the text, and getOstan
                    // applies that text when results come in.
                    if (mainList.size != 0) {
                        searchText = s.toString()
                        // This is a case-insensitive substring match on the trimmed text. For
                        // example, the query "teh" keeps "Tehran" and drops "Shiraz".
                        val list = mainList.filter {
                            it.model.text!!.trim().toLowerCase()
                                .contains(s.toString().trim().toLowerCase())
                        }
                        listOstan.clear()
                        listOstan.addAll(list)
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
        // Emptying the box goes through the TextWatcher, which re-filters the list for the empty
        // query.
        requireView().findViewById<AppCompatImageView>(R.id.btnClear).setOnClickListener {
            requireView().findViewById<AppCompatEditText>(R.id.searchView).setText("")
        }


        // Only the search action is consumed, to hide the keyboard. Other actions return false and
        // get default handling.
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
     * Shows the progress bar, then loads the items. Retries are scheduled only while the fragment
     * still has a view.
     */
    private fun getOstan() {
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility =
            View.VISIBLE
        ServiceHelper.getUserGeoLocation("", "b", object : Observer<MyResponse<ArrayList<GeoLocationResult>>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(response: MyResponse<ArrayList<GeoLocationResult>>) {
                // A non-zero code means the request failed; try again shortly
                if (response.code!! != 0) {
                    // Retries every 500 ms, while the view exists, until the code is 0.
                    Handler().postDelayed({ if (view != null) this@OstanFragment.getOstan() }, 500)
                } else {
                    mainList.clear()
                    listOstan.clear()
                    for (r in response.result!!) {
                        // The hosting activity must be a FilterProvinceActivity, or this cast
                        // throws.
                        mainList.add(TypeOstan(r, activity as FilterProvinceActivity))
                    }

                    // The current box text is read here instead of being cleared. For example, if
                    // "Teh" was typed while loading, only matching items reach listOstan.
                    val query = requireView().findViewById<AppCompatEditText>(R.id.searchView)
                        .text.toString().trim().toLowerCase()
                    listOstan.addAll(mainList.filter {
                        it.model.text!!.trim().toLowerCase().contains(query)
                    })

                    // A new adapter is built over the same listOstan instance on every successful
                    // load.
                    adapter = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                        requireView().findViewById(R.id.recyclerView),
                        listOstan
                    )
                }
                // This runs on both branches. On the retry branch the next getOstan call shows the
                // bar again.
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                    View.GONE
            }

            override fun onError(e: Throwable) {
                // The retry is posted before the bar is hidden. The view check inside the delayed
                // block stops retries once the view is gone.
                Handler().postDelayed({ if (view != null) this@OstanFragment.getOstan() }, 500)
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                    View.GONE
            }

            override fun onComplete() {}
        })
    }


    /**
     * When nothing has focus, a new View built from context stands in to supply the window token.
     * The method does nothing without an activity.
     */
    private fun hideKeyboard() {
        if (activity != null) {
            val inputMethodManager =
                activity?.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                (if (activity!!.currentFocus == null) View(context!!) else activity!!.currentFocus)!!.windowToken, 0
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fragment_grade layout must contain searchView, btnClear, progressBar and
        // recyclerView, because requireView looks each one up.
        return inflater.inflate(R.layout.fragment_grade, container, false)
    }

}
