/*
 * Lists the cities of the province held in FilterActivity.stateIdFilter and lets the user narrow
 * them with a search box. getListCity loads the cities from the server and retries every 500 ms on
 * an error code or failure while the view exists. It fills mainListCity with every item and
 * listCity with the visible copy. The text watcher filters mainListCity into listCity and notifies
 * the adapter bound to listCity, so the two lists must stay separate objects. The host activity
 * must be a FilterProvinceActivity, because each TypeCity is built with it.
 */
package com.rentevel.studentayandesazan.ui.fragment.filter

import android.content.Context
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
import androidx.recyclerview.widget.RecyclerView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.custom_view.NonSwipeableViewPager
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.result.GeoLocationResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.FilterActivity
import com.rentevel.studentayandesazan.ui.activity.FilterProvinceActivity
import com.rentevel.studentayandesazan.ui.type.filter.TypeCity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class CityFragment : Fragment() {
    /**
     * Null until the first successful load; typing before then changes listCity but there is no
     * adapter to notify.
     */
    var adapter: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null

    var viewPager: NonSwipeableViewPager? = null

    /**
     * Full unfiltered result of the last load; the search filter always reads from here, so
     * clearing the query restores every city.
     */
    val mainListCity = ArrayList<TypeCity>()
    /**
     * Filtered list the adapter displays; it is changed in place so the adapter keeps seeing the
     * same object.
     */
    val listCity = ArrayList<TypeCity>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listeners are attached after this call and the result arrives asynchronously, so a
        // query typed before loading finishes is not re-applied once the list arrives.
        getListCity()

        requireView().findViewById<AppCompatEditText>(R.id.searchView)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Until the cities load, typed text is ignored.
                if (mainListCity.size != 0) {
                    mainListCity.asSequence().filter {
                        // Case-insensitive substring match with both sides trimmed, e.g. the query
                        // " AB " matches the city text "abc". An empty query matches every city,
                        // since any string contains the empty string. text must be non-null or !!
                        // throws.
                        it.model.text!!.trim().toLowerCase().contains((s.toString().trim()).toLowerCase())
                    }.apply {
                        listCity.clear()
                        listCity.addAll(this)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        requireView().findViewById<AppCompatImageView>(R.id.btnClear).setOnClickListener {
            // Setting empty text fires afterTextChanged, which refills listCity with all cities.
            requireView().findViewById<AppCompatEditText>(R.id.searchView).setText("")
        }

        requireView().findViewById<AppCompatEditText>(R.id.searchView).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search key only closes the keyboard and consumes the action, since filtering
                // already happened as the text changed; any other action returns false so default
                // handling runs.
                hideKeyboard()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    private fun hideKeyboard() {
        activity?.apply {
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            var view: View? = this.currentFocus
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = View(requireContext())
            }
            // Flag 0 asks for no special hide behavior.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun getListCity() {
        // requireView throws if the view is gone; the retry lambdas check view before calling back
        // in.
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.apply {
            show()
        }
        if (context != null) {
            // With no province chosen there is nothing to load, so the host activity is closed
            // instead.
            if (FilterActivity.stateIdFilter != "") {
                ServiceHelper.getUserGeoLocation(FilterActivity.stateIdFilter, "c", object : Observer<MyResponse<ArrayList<GeoLocationResult>>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: MyResponse<ArrayList<GeoLocationResult>>) {
                        if (context != null) {
                            requireView().findViewById<ProgressBar>(R.id.progressBar)?.apply {
                                hide()
                            }
                            // A nonzero code is handled like a failure. The progress bar is
                            // already hidden, and the whole request is repeated after 500 ms, with
                            // no limit on attempts, as long as the view exists.
                            if (response.code!! != 0) {
                                Handler().postDelayed({
                                    if (view != null) getListCity()
                                }, 500)
                            } else {
                                // Both lists are cleared before refilling so a repeated load does
                                // not duplicate cities, and any active search filter is dropped in
                                // favor of the full list.
                                mainListCity.clear()
                                listCity.clear()

                                for (j in response.result!!) {
                                    mainListCity.add(TypeCity(j, activity as FilterProvinceActivity))
                                }

                                listCity.addAll(mainListCity)

                                // The adapter is rebuilt on each successful load and bound to
                                // listCity, the same object the search watcher changes.
                                adapter = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView), listCity)
                            }
                        }
                    }

                    // Unlike onNext, this does not check the context. It skips the view work if
                    // the view is already gone.
                    override fun onError(e: Throwable) {
                        view?.findViewById<ProgressBar>(R.id.progressBar)?.apply {
                            hide()
                        }
                        Handler().postDelayed({
                            if (view != null) getListCity()
                        }, 500)
                    }

                    override fun onComplete() {

                    }
                })
            } else {
                activity?.finish()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lesson, container, false)
    }
}
