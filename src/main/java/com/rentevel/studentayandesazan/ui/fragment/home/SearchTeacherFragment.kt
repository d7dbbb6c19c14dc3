/*
 * Shows a paged list of teachers fetched through ServiceHelper.searchTeacher. Each request body is
 * rebuilt from the search text, sort order, coordinates and filter values saved in the "FILTER"
 * SharedPreferencesHelper store. FilterActivity, CourseActivity and the sort dialog write into
 * that store, and the category button and sort dialog set "isChange" to "1"; onResume and the sort
 * sheet's cancel callback then call refreshList, which clears the list, drops the adapter and
 * fetches page 1 again. Each response is appended to listTeacher, and a scroll listener set up
 * with the first page's adapter asks for later pages. Sorting by nearest needs location permission
 * and GPS, and the companion flag carries that request across a trip to the system location
 * settings back into onResume.
 */
package com.rentevel.studentayandesazan.ui.fragment.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calririx.rentevel.student.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.custom_view.SearchView
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.body.SearchTeacherBody
import com.rentevel.studentayandesazan.model.result.GetAllTeachersObjectList
import com.rentevel.studentayandesazan.service.ResultParent
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.CourseActivity
import com.rentevel.studentayandesazan.ui.activity.FilterActivity
import com.rentevel.studentayandesazan.ui.activity.NearMeActivity
import com.rentevel.studentayandesazan.ui.type.filter.TypeTeacher
import com.rentevel.studentayandesazan.util.MainDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnViewInflateListener

/**
 * Every view lookup goes through requireView, so these methods may only run while the fragment has
 * a view; the network and location callbacks check context or view before touching it.
 */
class SearchTeacherFragment : Fragment() {
    /**
     * Assigned only in showCaseView; the dismiss buttons of every guide step cancel it, so it
     * exists whenever one of those handlers can run.
     */
    lateinit var queue: FancyShowCaseQueue
    /**
     * Set to true by showSearch and back to false by hideSearch.
     */
    var isAvalableSearch: Boolean = false
    /**
     * Recreated in onViewCreated, onResume and the sort sheet's cancel callback, all on the
     * "FILTER" store; getTeacherBody and refreshList dereference it with !!, so they must not run
     * before onViewCreated.
     */
    var sharedPreferencesHelper: SharedPreferencesHelper? = null
    /**
     * Null means the next successful response builds a new adapter and a new scroll listener;
     * refreshList sets it back to null to start paging over.
     */
    private var adapter: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    /**
     * Rows collected across all loaded pages; the adapter is built on this same list, so appending
     * and then notifying the adapter is enough to show new rows.
     */
    val listTeacher = ArrayList<DataItemBase<Any>>()

    /**
     * Records the page last requested by the scroll listener; getListTeacher itself works only
     * from its page argument.
     */
    private var currentPageList = 1
    /**
     * Coordinates of the last location used for the nearest sort, kept as strings so they can be
     * written straight into the store.
     */
    var lat = ""
    var lon = ""
    /**
     * One request body shared by every page request; getTeacherBody overwrites all of its fields
     * before each use.
     */
    val result = SearchTeacherBody()
    /**
     * Reapplies store state each time the screen returns from CourseActivity, FilterActivity or
     * the location settings. The category button shows "lessonNameFilter", or a default label when
     * that value is empty.
     */
    override fun onResume() {
        super.onResume()
        sharedPreferencesHelper =
            SharedPreferencesHelper(context!!, "FILTER")
        val name = sharedPreferencesHelper!!.getString("lessonNameFilter")
        if (name != "")
            requireView().findViewById<AppCompatButton>(R.id.btnCategory)
                ?.setText(name)
        else
            requireView().findViewById<AppCompatButton>(R.id.btnCategory)?.setText("همه دروس")

        // "isChange" is set to "1" before other screens are opened; refreshList resets it to "",
        // so each change causes a single reload.
        if (sharedPreferencesHelper!!.getString("isChange") == "1") {
            refreshList()
        }
        // The flag is true only after the user agreed in the sort dialog to open location
        // settings. The location lookup runs once on return, and the flag is cleared so later
        // resumes skip it. The sort button stays disabled until a list response or an error
        // re-enables it in getListTeacher.
        if (isEnableSrotTypeMap) {
            getLatLon()
            requireView().findViewById<AppCompatButton>(R.id.btnSort)
                ?.setText("نزدیک ترین")
            isEnableSrotTypeMap = false
            requireView().findViewById<AppCompatButton>(R.id.btnSort).isEnabled =
                false
        } else {
            requireView().findViewById<AppCompatButton>(R.id.btnSort).isEnabled =
                true
        }
    }


    /**
     * Either starts the first-run guide or loads page 1 right away. When the guide is shown, the
     * first fetch is left to the guide's buttons.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.sharedPreferencesHelper =
            SharedPreferencesHelper(context!!, "FILTER")

        if (Utils.conditionGuide(
                context!!,
                "SearchStudent",
                "SearchPageStudent"
            )
        )
            showCaseView()
        else {
            // Clearing first means page 1 starts from an empty list even if this instance already
            // held rows.
            listTeacher.clear()
            getListTeacher(1)
        }


        // The value 4 is View.INVISIBLE, the visibility hideSearch sets, so the keyboard is hidden
        // whenever the search view reports that it became invisible.
        requireView().findViewById<SearchView>(R.id.searchView)
            .setSearchViewVisableListener(object : SearchView.VisableListener {
                override fun onVisable(visablity: Int?) {
                    if (visablity != null) {
                        if (visablity == 4) {
                            Utils.hideKeyboard(activity!!)
                        }
                    }
                }
            })

        // The trimmed query becomes both the label on tvSearch and the stored "name" that
        // getTeacherBody sends. For example, "  math " shows "math" and saves "math", while a
        // blank entry restores the default label and saves "". Either way the list reloads from
        // page 1 and the search view closes.
        requireView().findViewById<SearchView>(R.id.searchView)
            .setChangeTextListener(object : SearchView.TextChangeSearchListener {
                override fun onChange(text: String) {
                    if (text.trim().toString() != "")
                        requireView().findViewById<AppCompatTextView>(R.id.tvSearch)
                            ?.setText(text.trim().toString())
                    else
                        requireView().findViewById<AppCompatTextView>(R.id.tvSearch)
                            .setText("جستجو دبیرها")

                    sharedPreferencesHelper!!.setString("name", text.trim().toString())

                    refreshList()
                    hideSearch()
                }
            })
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)
            .setColorSchemeResources(
                R.color.red_500,
                R.color.green_500,
                R.color.blue_500
            )
        // A pull gesture reloads from page 1 with the current stored filters.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    refreshList()
                }
            })
        // Asks for fine location through RxPermissions. Granted opens NearMeActivity. Denied
        // without a rationale to show leads to the settings dialog. Denied with a rationale does
        // nothing, so the user can tap again.
        requireView().findViewById<LinearLayoutCompat>(R.id.btnAroundMe)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    RxPermissions(this@SearchTeacherFragment)
                        .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe { permission ->
                            if (permission.granted) {
                                startActivity(
                                    Intent(
                                        context!!,
                                        NearMeActivity::class.java
                                    )
                                )
                            } else if (!permission.shouldShowRequestPermissionRationale) {
                                MainDialog(context!!).showDialogSettingLocation(
                                    activity!!
                                )
                            }
                        }


                }
            })
        requireView().findViewById<AppCompatTextView>(R.id.tvSearch)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    showSearch()
                }
            })
        // FilterActivity edits the shared store; this fragment picks up the new values on its next
        // request.
        requireView().findViewById<AppCompatButton>(R.id.btnFilterTeacher)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    startActivity(
                        Intent(
                            context!!,
                            FilterActivity::class.java
                        )
                    )
                }
            })
        // Marks "isChange" before leaving, so onResume reloads on return whether or not a course
        // was picked. CourseActivity.isMedia is reset to false before the screen opens.
        requireView().findViewById<AppCompatButton>(R.id.btnCategory)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    CourseActivity.isMedia = false
                    sharedPreferencesHelper!!.setString("isChange", "1")
                    startActivity(
                        Intent(
                            context!!,
                            CourseActivity::class.java
                        )
                    )
                }
            })
        // Sort choices are handled in showSortDialog.
        requireView().findViewById<AppCompatButton>(R.id.btnSort)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    showSortDialog()
                }
            })


    }

    /**
     * The four guide steps are stored in fields because each step's next-button handler hides its
     * own step by reference.
     */
    lateinit var fancyView4: FancyShowCaseView
    lateinit var fancyView1: FancyShowCaseView
    lateinit var fancyView2: FancyShowCaseView
    lateinit var fancyView3: FancyShowCaseView
    /**
     * Builds four highlight steps on the shared show_case_custom layout and queues them: search
     * view, filter button, sort button, then category button. In each step tvSub is centred and
     * filled with helper text from Utils.getHelperText. The next button hides the current step so
     * the queue moves on. The dismiss button cancels the whole queue and performs the page-1 fetch
     * that onViewCreated skipped.
     */
    private fun showCaseView() {
        fancyView4 = FancyShowCaseView.Builder(activity!!)
            .focusOn(
                requireView().findViewById<SearchView>(R.id.searchView)
            )
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(
                R.layout.show_case_custom,
                object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {
                        // The cast requires tvSub's parent in show_case_custom to be a
                        // RelativeLayout; any other parent type throws ClassCastException here.
                        val layoutParams: RelativeLayout.LayoutParams =
                            view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams as RelativeLayout.LayoutParams

                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)


                        view.findViewById<AppCompatTextView>(R.id.tvSub)
                            .layoutParams = layoutParams

                        view.findViewById<AppCompatTextView>(R.id.tvSub)
                            .text = Utils.getHelperText(
                            context!!,
                            12
                        )

                        // Hiding the current view lets the queue show the next step.
                        view.findViewById<AppCompatButton>(R.id.btn_next)
                            .setOnClickListener(object :
                                View.OnClickListener {
                                override fun onClick(it: View) {
                                    fancyView4.hide()

                                }
                            })
                        // Ends the guide early and loads the list, because no fetch has happened
                        // yet while the guide is up.
                        view.findViewById<AppCompatButton>(R.id.btn_dismiss)
                            .setOnClickListener(object :
                                View.OnClickListener {
                                override fun onClick(it: View) {
                                    queue.cancel(true);
                                    listTeacher.clear()
                                    getListTeacher(1)
                                }
                            })
                    }
                }
            )
            .build()

        fancyView1 = FancyShowCaseView.Builder(activity!!)
            .focusOn(
                requireView().findViewById<AppCompatButton>(R.id.btnFilterTeacher)
            )
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(
                R.layout.show_case_custom,
                object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {
                        val layoutParams: RelativeLayout.LayoutParams =
                            view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams as RelativeLayout.LayoutParams

                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)


                        view.findViewById<AppCompatTextView>(R.id.tvSub)
                            .layoutParams = layoutParams

                        view.findViewById<AppCompatTextView>(R.id.tvSub)
                            .text = Utils.getHelperText(
                            context!!,
                            13
                        )

                        view.findViewById<AppCompatButton>(R.id.btn_next)
                            .setOnClickListener(object :
                                View.OnClickListener {
                                override fun onClick(it: View) {
                                    fancyView1.hide()

                                }
                            })
                        view.findViewById<AppCompatButton>(R.id.btn_dismiss)
                            .setOnClickListener(object :
                                View.OnClickListener {
                                override fun onClick(it: View) {
                                    queue.cancel(true);
                                    listTeacher.clear()
                                    getListTeacher(1)
                                }
                            })
                    }
                }
            )
            .build()
        fancyView2 = FancyShowCaseView.Builder(activity!!)
            .focusOn(
                requireView().findViewById<AppCompatButton>(R.id.btnSort)
            )
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(
                R.layout.show_case_custom,
                object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {
                        val layoutParams: RelativeLayout.LayoutParams =
                            view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams as RelativeLayout.LayoutParams

                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)


                        view.findViewById<AppCompatTextView>(R.id.tvSub)
                            .layoutParams = layoutParams

                        view.findViewById<AppCompatTextView>(R.id.tvSub)
                            .text = Utils.getHelperText(
                            context!!,
                            14
                        )

                        view.findViewById<AppCompatButton>(R.id.btn_next)
                            .setOnClickListener(object :
                                View.OnClickListener {
                                override fun onClick(it: View) {
                                    fancyView2.hide()

                                }
                            })
                        view.findViewById<AppCompatButton>(R.id.btn_dismiss)
                            .setOnClickListener(object :
                                View.OnClickListener {
                                override fun onClick(it: View) {
                                    queue.cancel(true);
                                    listTeacher.clear()
                                    getListTeacher(1)
                                }
                            })
                    }
                }
            )
            .build()
        fancyView3 = FancyShowCaseView.Builder(activity!!)
            .focusOn(
                requireView().findViewById<AppCompatButton>(R.id.btnCategory)
            )
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .closeOnTouch(false)
            .customView(
                R.layout.show_case_custom,
                object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {
                        val layoutParams: RelativeLayout.LayoutParams =
                            view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams as RelativeLayout.LayoutParams

                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)


                        view.findViewById<AppCompatTextView>(R.id.tvSub)
                            .layoutParams = layoutParams

                        view.findViewById<AppCompatTextView>(R.id.tvSub)
                            .text = Utils.getHelperText(
                            context!!,
                            15
                        )

                        // The last step hides its next button, which leaves dismiss as its visible
                        // way out.
                        view.findViewById<AppCompatButton>(R.id.btn_next)
                            .visibility = View.GONE

                        view.findViewById<AppCompatButton>(R.id.btn_next)
                            .setOnClickListener(object :
                                View.OnClickListener {
                                override fun onClick(it: View) {
                                    fancyView3.hide()
                                    listTeacher.clear()
                                    getListTeacher(1)
                                }
                            })

                        view.findViewById<AppCompatButton>(R.id.btn_dismiss)
                            .setOnClickListener(object :
                                View.OnClickListener {
                                override fun onClick(it: View) {
                                    queue.cancel(true);
                                    listTeacher.clear()
                                    getListTeacher(1)
                                }
                            })

                    }
                }
            )
            .build()


        // The order of add calls is the display order, so the search view is highlighted first
        // even though its field is fancyView4.
        queue = FancyShowCaseQueue()
            .add(fancyView4)
            .add(fancyView1)
            .add(fancyView2)
            .add(fancyView3)
        // The queue must be assigned before any dismiss button can be tapped, since those handlers
        // call queue.cancel.
        queue.show()

    }

    /**
     * Prefills the search view with the current query. If tvSearch still shows the default label,
     * the field starts empty so the label text is never treated as a query.
     */
    private fun showSearch() {
        if (requireView().findViewById<AppCompatTextView>(R.id.tvSearch).text.toString() != "جستجو دبیرها")
            requireView().findViewById<SearchView>(R.id.searchView)
                .setText(
                    requireView().findViewById<AppCompatTextView>(R.id.tvSearch)
                        ?.text.toString()
                )
        else
            requireView().findViewById<SearchView>(R.id.searchView)
                .setText("")
        requireView().findViewById<SearchView>(R.id.searchView)
            .visibility = View.VISIBLE
        isAvalableSearch = true
    }

    /**
     * INVISIBLE rather than GONE keeps the view's space, and it is the value the visibility
     * listener above checks for.
     */
    fun hideSearch() {
        requireView().findViewById<SearchView>(R.id.searchView)
            .visibility = View.INVISIBLE
        Utils.hideKeyboard(activity!!)
        isAvalableSearch = false

    }


    /**
     * Requests one page when the device reports a network. It turns the refresh spinner on and
     * posts the body built for that page. Without a network it only shows the no-internet dialog
     * and leaves the spinner untouched.
     */
    fun getListTeacher(page: Int) {
        if (Utils.isNetworkAvailable(context!!)) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)
                ?.isRefreshing = true
            ServiceHelper.searchTeacher(
                getTeacherBody(page),
                object : Observer<ResultParent.ListTeacherResult> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    // Stops the spinner and re-enables the sort button that showSortDialog
                    // disables while a choice is being applied.
                    override fun onNext(response: ResultParent.ListTeacherResult) {
                        // The response can arrive after the fragment has left its activity or lost
                        // its view. The context and view checks stop requireView from throwing.
                        if (context != null && view != null) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)
                                ?.isRefreshing = false
                            requireView().findViewById<AppCompatButton>(R.id.btnSort)
                                ?.isEnabled = true
                            // Code 0 means success, and the teachers are appended. Any other code
                            // shows the server's message as a toast and leaves the list as it was.
                            when (response.code) {
                                0 -> {

                                    response.result?.getAllTeachersObjectList?.let {
                                        setListTeacher(it)
                                    }


                                }
                                else -> context!!.toast(response.message)
                            }

                            // The empty-state view is hidden after every response and shown again
                            // only if no rows are loaded at all. For example, page 1 with zero
                            // teachers shows it with the server message, while an empty page 3
                            // after 40 rows does not.
                            requireView().findViewById<LinearLayoutCompat>(R.id.lottieEmptyIcon)
                                ?.visibility = View.GONE
                            if (listTeacher.size == 0)
                                showEmptyPage(response.message)
                        }
                    }

                    // On a transport failure the spinner stops, the sort button is re-enabled and
                    // a toast appears; rows already loaded stay on screen.
                    override fun onError(e: Throwable) {

                        if (context != null && view != null) {
                            requireView().findViewById<AppCompatButton>(R.id.btnSort)
                                ?.isEnabled = true
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)
                                ?.isRefreshing = false

                            context!!.toast("خطا در برقراری ارتباط با سرور")
                        }
                    }

                    override fun onComplete() {
                    }
                })
        } else {
            MainDialog(context!!).showDialogNoInternet()
        }
    }

    /**
     * Copies every filter key from the store into the shared body. "assending" is "true" only when
     * sortType is "2" (nearest), so sortType "0" or "1" sends "false". isMap is always "false".
     */
    private fun getTeacherBody(page: Int): SearchTeacherBody {
        if (sharedPreferencesHelper?.getString("sortType") == "2") {
            result.assending = "true"
        } else {
            result.assending = "false"
        }


        result.cityId = sharedPreferencesHelper!!.getString("cityId")
        result.courseId = sharedPreferencesHelper!!.getString("courseId")
        result.courseSectionId = sharedPreferencesHelper!!.getString("courseSectionId")
        result.dayCount = sharedPreferencesHelper!!.getString("dayCount")
        result.districtId = sharedPreferencesHelper!!.getString("districtId")
        result.gender = sharedPreferencesHelper!!.getString("gender")
        result.guaranteeType = sharedPreferencesHelper!!.getString("guaranteeType")
        result.hasAddress = sharedPreferencesHelper!!.getString("hasAddress")
        result.haveBooklet = sharedPreferencesHelper!!.getString("haveBooklet")
        result.haveMovie = sharedPreferencesHelper!!.getString("haveMovie")
        result.isMap = "false"
        result.latitude = sharedPreferencesHelper?.getString("latitude")!!
        result.longitude = sharedPreferencesHelper?.getString("longitude")!!
        result.maxPrice = sharedPreferencesHelper!!.getString("maxPrice")
        result.maxRate = sharedPreferencesHelper!!.getString("maxRate")
        result.minPrice = sharedPreferencesHelper!!.getString("minPrice")
        result.minRate = sharedPreferencesHelper!!.getString("minRate")
        result.name = sharedPreferencesHelper!!.getString("name")
        result.radius = sharedPreferencesHelper?.getString("radius")!!
        result.sortType = sharedPreferencesHelper!!.getString("sortType")
        result.stateId = sharedPreferencesHelper!!.getString("stateId")
        // Pages hold 20 rows, so index 3 asks for the third block of 20.
        result.index = page
        result.pageSize = 20


        return result
    }

    /**
     * Wraps each result in TypeTeacher and appends it. After a reset, the first response binds the
     * RecyclerView to listTeacher and attaches a LazeyLoadingListener on its layout manager. The
     * cast assumes initializeLinearRecyclerView installs a LinearLayoutManager. Later responses
     * only notify the existing adapter.
     */
    private fun setListTeacher(result: ArrayList<GetAllTeachersObjectList>) {
        for (i in result) {
            listTeacher.add(TypeTeacher(i))
        }

        if (adapter == null) {
            adapter = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                requireView().findViewById<RecyclerView>(R.id.recyclerview),
                listTeacher
            )

            requireView().findViewById<RecyclerView>(R.id.recyclerview)?.let {
                (requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager as LinearLayoutManager).let { it1 ->
                    object : LazeyLoadingListener(it1) {
                        // Requests the page after the one the listener reports; for example, a
                        // reported page 1 fetches page 2 and records it in currentPageList.
                        override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                            val currentPage = page + 1
                            getListTeacher(currentPage)
                            currentPageList = currentPage
                        }
                    }.apply { it.setOnScrollListener(this) }
                }
            }
        } else {
            adapter?.notifyDataSetChanged()
        }

    }


    /**
     * Offers three sort options with values "0", "1" and "2"; choosing one disables the sort
     * button until a fetch or a permission outcome re-enables it. Options "0" and "1" store the
     * sort type, blank the stored coordinates and mark "isChange" without fetching here. The
     * reload comes from the next refreshList call, from the sheet's cancel callback or from
     * onResume.
     */
    private fun showSortDialog() {
        if (context != null) {
            val filter = java.util.ArrayList<MainDialog.BottomSheetItem>()
            filter.add(MainDialog.BottomSheetItem("محبوب ترین", "0"))
            filter.add(MainDialog.BottomSheetItem("بیشترین کلاس", "1"))
            filter.add(MainDialog.BottomSheetItem("نزدیکترین", "2"))

            MainDialog(context!!).showBottomSheetDialog(
                filter,
                object : MainDialog.BottomSheetListener {
                    override fun select(
                        bottomSheetDialog: BottomSheetDialog,
                        item: MainDialog.BottomSheetItem
                    ) {
                        requireView().findViewById<AppCompatButton>(R.id.btnSort).isEnabled =
                            false
                        // A local store object on the same "FILTER" file, separate from the
                        // fragment's field of the same name.
                        val sharedPreferencesHelper =
                            SharedPreferencesHelper(
                                context!!,
                                "FILTER"
                            )

                        if (item.value != "2") {
                            sharedPreferencesHelper.setString("sortType", item.value)
                            sharedPreferencesHelper.setString("latitude", "")
                            sharedPreferencesHelper.setString("longitude", "")
                            sharedPreferencesHelper.setString("isChange", "1")
                            requireView().findViewById<AppCompatButton>(R.id.btnSort)
                                ?.setText(item.title)
                        } else {

                            // Nearest sort ("2") needs fine location permission. With permission
                            // granted and GPS off, the button is re-enabled and the user is
                            // offered the location settings. Accepting opens the settings and sets
                            // the companion flag so onResume fetches the location on return.
                            RxPermissions(this@SearchTeacherFragment)
                                .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                                .subscribe { permission ->
                                    if (permission.granted) {
                                        // The cast is to a non-null LocationManager, so this
                                        // throws if the fragment has already left its activity.
                                        val manager =
                                            activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                                        if (!manager.isProviderEnabled(
                                                LocationManager.GPS_PROVIDER
                                            )
                                        ) {
                                            requireView().findViewById<AppCompatButton>(R.id.btnSort).isEnabled =
                                                true
                                            MainDialog(context!!).showAlertMessage(
                                                "موقعیت مکانی",
                                                "موقعیت مکانی شما غیر فعال است ، آیا مایلید آن را فعال کنید؟",
                                                true,
                                                object : MainDialog.MyListener {
                                                    override fun doThis(alertDialog: AlertDialog) {

                                                        val intent =
                                                            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                                        context?.startActivity(intent)
                                                        isEnableSrotTypeMap = true
                                                        alertDialog?.dismiss()
                                                    }
                                                })


                                        } else {
                                            //gps is enable
                                            val sharedPreferencesHelperMap =
                                                SharedPreferencesHelper(
                                                    context!!,
                                                    "MAP"
                                                )
                                            // Uses coordinates cached in the "MAP" store by
                                            // getLatLon. A stored 0.0f in either value is treated
                                            // as no cache, and a fresh device lookup runs instead.
                                            val mapLat = sharedPreferencesHelperMap.getFloat(
                                                "MAP_LAT"
                                            )
                                            val mapLng = sharedPreferencesHelperMap.getFloat(
                                                "MAP_LNG"
                                            )
                                            // With both cached values present, the sort type and
                                            // coordinates are saved and the list reloads at once,
                                            // without waiting for a device fix.
                                            if (mapLat != 0.0f && mapLng != 0.0f) {
                                                lat = mapLat.toString()
                                                lon = mapLng.toString()
                                                sharedPreferencesHelper.setString(
                                                    "sortType",
                                                    item.value
                                                )
                                                sharedPreferencesHelper.setString(
                                                    "latitude",
                                                    lat
                                                )
                                                sharedPreferencesHelper.setString(
                                                    "longitude",
                                                    lon
                                                )
                                                refreshList()
                                            } else {
                                                getLatLon()
                                            }
                                            // The label changes whether the coordinates came from
                                            // the cache or are still being looked up.
                                            requireView().findViewById<AppCompatButton>(R.id.btnSort)
                                                ?.setText(item.title)
                                        }

                                    } else if (!permission.shouldShowRequestPermissionRationale) {
                                        // Denied without a rationale to show leads to the settings
                                        // dialog. Plain denial only re-enables the button.
                                        requireView().findViewById<AppCompatButton>(R.id.btnSort).isEnabled =
                                            true
                                        MainDialog(context!!).showDialogSettingLocation(
                                            activity!!
                                        )
                                    } else requireView().findViewById<AppCompatButton>(R.id.btnSort).isEnabled = true
                                }

                        }
                        // The sheet is closed after any choice, including while a permission
                        // request is still pending.
                        bottomSheetDialog?.cancel()
                    }

                    // Rebuilds the field store and reloads if a choice set "isChange" to "1";
                    // refreshList then clears the flag.
                    override fun cancel() {
                        sharedPreferencesHelper =
                            SharedPreferencesHelper(context!!, "FILTER")

                        if (sharedPreferencesHelper!!.getString("isChange") == "1") {
                            refreshList()
                        }
                    }
                })


        }
    }

    /**
     * Turns the spinner on and asks Utils.getDeviceLocation for a fix. If the view is gone when
     * the answer arrives, it returns early.
     */
    fun getLatLon() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)
            ?.isRefreshing = true

        Utils.getDeviceLocation(activity, object : Utils.LocationDeviceListener {
            override fun found(task: Location?) {
                if (view == null) return
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)
                    ?.isRefreshing = false
                // A fix sets sortType "2" and both coordinates in "FILTER", then caches them as
                // floats in "MAP" so a later nearest choice can skip the lookup, and reloads the
                // list.
                if (task != null) {
                    lat = task.latitude.toString()
                    lon = task.longitude.toString()
                    sharedPreferencesHelper?.setString("sortType", "2")
                    sharedPreferencesHelper?.setString(
                        "latitude",
                        task.latitude.toString()
                    )
                    sharedPreferencesHelper?.setString(
                        "longitude", task.longitude
                            .toString()
                    )
                    if (context != null) {
                        val sharedPreferencesHelper =
                            SharedPreferencesHelper(context!!, "MAP")
                        // Floats keep fewer significant digits than the double text in lat and
                        // lon, so the cached values used later can differ slightly from the ones
                        // stored in "FILTER".
                        sharedPreferencesHelper.setFloat("MAP_LAT", lat.toFloat())
                        sharedPreferencesHelper.setFloat("MAP_LNG", lon.toFloat())
                    }
                    refreshList()

                } else {
                    // With no fix, the alert's confirm button schedules a new lookup after 2000
                    // ms. That lookup runs only if the view still exists, and it can repeat as
                    // long as no fix arrives.
                    MainDialog(context!!).showAlertMessage(
                        "موقعیت مکانی",
                        "آی دبیر قادر به دریافت موقعیت مکانی شما نیست.مجددا تلاش کنید",
                        true,
                        object : MainDialog.MyListener {
                            override fun doThis(alertDialog: AlertDialog) {
                                Handler().postDelayed(Runnable {
                                    if (view != null) getLatLon()
                                }, 2000)
                                alertDialog?.dismiss()
                            }
                        }
                    )

                }
            }
        })
    }

    /**
     * Restarts paging from page 1 when a network is available. An empty search field also clears
     * the stored name and restores the default label. Clearing "isChange" keeps onResume from
     * reloading the same change again.
     */
    fun refreshList() {
        if (Utils.isNetworkAvailable(context!!)) {
            if (requireView().findViewById<SearchView>(R.id.searchView)
                    ?.getText() == ""
            ) {

                sharedPreferencesHelper!!.setString("name", "")
                requireView().findViewById<AppCompatTextView>(R.id.tvSearch)
                    ?.setText("جستجو دبیرها")
            }
            sharedPreferencesHelper!!.setString("isChange", "")
            // The old adapter is notified after the clear so the RecyclerView drops the stale
            // rows. Setting it to null then makes setListTeacher build a fresh adapter and scroll
            // listener for the new first page.
            listTeacher.clear()
            adapter?.notifyDataSetChanged()
            adapter = null
            getListTeacher(1)
        } else {
            // Offline, the spinner started by a pull gesture is stopped before the no-internet
            // dialog is shown.
            if (context != null) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)
                    .isRefreshing = false
                MainDialog(context!!).showDialogNoInternet()
            }

        }
    }

    /**
     * Shows the empty-state view with the server message, clears the rows and binds the
     * RecyclerView to a new adapter over the empty list. That adapter is not stored in the adapter
     * field.
     */
    private fun showEmptyPage(message: String?) {
        if (context != null) {
            requireView().findViewById<LinearLayoutCompat>(R.id.lottieEmptyIcon)
                ?.visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tvAlertMessage)
                ?.text = message
            listTeacher.clear()
            RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                requireView().findViewById<RecyclerView>(R.id.recyclerview),
                listTeacher
            )
        }
    }

    /**
     * Kept in the companion so it stays set while the user is in the system settings, and it is
     * shared by every instance of this fragment.
     */
    companion object {
        var isEnableSrotTypeMap = false
    }


    /**
     * Every requireView lookup in this class relies on the ids defined in fragment_search_teacher.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_teacher, container, false)
    }
}
