/*
 * Shows a searchable list of grades. The list comes from JSON cached under LISTGRADE in the USER
 * preferences, or, if that is empty, from the server; the server result is cached there and then
 * shown. When the FILTER preference isChange is "1", a built item with id "All" is placed first.
 * Every text change filters mainList by name into listGrid and rebuilds the adapter. The clear
 * button empties the box, which sends the watcher back to the full list. Server failures and
 * non-zero codes retry every 500 ms with the same token.
 */
package com.rentevel.studentayandesazan.ui.fragment.filter

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.util.Utils
import com.google.gson.Gson
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.result.GradeResult
import com.rentevel.studentayandesazan.service.ResultParent
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.FilterLessonActivity
import com.rentevel.studentayandesazan.ui.type.filter.TypeGrade

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter

import java.util.Locale

class GradeFragment : Fragment() {
    /**
     * mainList holds every item, including the optional first one; listGrid holds the current
     * filter result.
     */
    val mainList = ArrayList<TypeGrade>()
    val listGrid = ArrayList<TypeGrade>()
    /**
     * Updated on each change once data is loaded; nothing in this class reads it.
     */
    var searchText = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_grade, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs again whenever the view is recreated, so without clearing, the lists
        // would fill up with duplicates.
        mainList.clear()
        listGrid.clear()
        val sharedPreferences = SharedPreferencesHelper(requireContext(), "USER")
        val list = sharedPreferences.getString("LISTGRADE")
        // The result is not used; the isChange flag is read from FILTER in
        // showListGradeInDatabase.
        sharedPreferences.getString("isChange")

        // use the cached grade list if present, otherwise load it from the server
        if (list != "") {
            showListGradeInDatabase()
        } else {
            // On success, this path caches the reply and then calls showListGradeInDatabase.
            getListGradeInServer(Utils.getToken(requireContext()))
        }

        requireView().findViewById<AppCompatEditText>(R.id.searchView)?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    p0: CharSequence?, p1: Int, p2: Int, p3: Int
                ) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun afterTextChanged(p0: Editable?) {
                    // Until data is loaded, typing changes nothing, not even searchText.
                    if (mainList.size == 0) {
                        return
                    }
                    searchText = p0.toString()

                    // Matching trims and lowercases both sides, so empty text keeps every item.
                    val filterList = mainList.filter { c ->
                        c.model.name!!.trim().lowercase(Locale.getDefault())
                            .contains(p0.toString().trim().lowercase(Locale.getDefault()))
                    } as ArrayList<TypeGrade>

                    listGrid.clear()
                    listGrid.addAll(filterList)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null
                    RecyclerViewDataItemAdapter.initializeLinearRecyclerView(requireView().findViewById(R.id.recyclerView), listGrid)
                }
            })

        // Setting empty text fires afterTextChanged, which refills listGrid with every item.
        requireView().findViewById<AppCompatImageView>(R.id.btnClear).setOnClickListener {
            requireView().findViewById<AppCompatEditText>(R.id.searchView).setText("")
        }

        requireView().findViewById<AppCompatEditText>(R.id.searchView)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the search action is consumed; other actions return false and fall
                    // through to default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        hideKeyboard()
                        return true
                    }
                    return false
                }

            })
    }

    /**
     * Parses the cached JSON again each time, so it shows whatever the last successful fetch
     * stored.
     */
    private fun showListGradeInDatabase() {
        val sharedPreferencesUser = SharedPreferencesHelper(requireContext(), "USER")
        val sharedPreferencesFilter = SharedPreferencesHelper(requireContext(), "FILTER")
        val list = sharedPreferencesUser.getString("LISTGRADE")
        val model: GradeResult = Gson().fromJson(list, GradeResult::class.java)

        // add the "all lessons" item when the filter flag is set
        if (sharedPreferencesFilter.getString("isChange") == "1") {
            val grade = GradeResult.AllCourseInfoObjectList().apply {
                setId("All")
                setName("همه دروس")
            }

            // The host activity must be a FilterLessonActivity, or this cast throws.
            mainList.add(TypeGrade(grade, activity as FilterLessonActivity))
        }

        // put grade
        for (grade: GradeResult.AllCourseInfoObjectList in model.getAllCourseInfoObjectList()!!) {
            mainList.add(TypeGrade(grade, activity as FilterLessonActivity))
        }

        // The adapter gets a separate copy, while filtering always starts from mainList.
        val listItem = ArrayList<TypeGrade>()
        listItem.addAll(mainList)

        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(requireView().findViewById(R.id.recyclerView), listItem)
    }

    private fun getListGradeInServer(token: String) {
        ServiceHelper.getGrade(
            token, object : Observer<ResultParent.GradeResultParrent> {
                override fun onSubscribe(d: Disposable) {

                }

                // retry after a short delay
                override fun onError(e: Throwable) {
                    // Retries every 500 ms with the same token while the fragment has a view.
                    Handler().postDelayed({
                        // view is checked when the retry fires, not when the error happens.
                        if (view != null) getListGradeInServer(token)
                    }, 500)
                }

                override fun onComplete() {

                }

                override fun onNext(response: ResultParent.GradeResultParrent) {
                    // After detach, a response is neither cached nor retried. onError retries
                    // only while the fragment has a view.
                    if (context != null) {
                        // A null code throws here.
                        if (response.getCode()!! == 0) {
                            val gson = Gson()
                            val list = gson.toJson(response.getResult()!!)
                            val sharedPreferences = SharedPreferencesHelper(requireContext(), "USER")
                            // Once cached, later view creations read this JSON and skip the
                            // network.
                            sharedPreferences.setString("LISTGRADE", list)
                            if (view != null) showListGradeInDatabase()
                        } else {
                            // A non-zero code retries after 500 ms with the same token.
                            Handler().postDelayed({
                                getListGradeInServer(token)
                            }, 500)
                        }
                    }
                }
            })
    }

    private fun hideKeyboard() {
        activity?.apply {
            val imm: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // A new View stands in when nothing has focus, so there is always a view to read a
            // window token from.
            val currentFocusedView = currentFocus ?: View(this@GradeFragment.requireContext())
            imm.hideSoftInputFromWindow(currentFocusedView.windowToken, InputMethodManager.RESULT_UNCHANGED_SHOWN)
        }
    }

}
