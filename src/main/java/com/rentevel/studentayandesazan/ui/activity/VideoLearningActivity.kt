/*
 * Shows a paged, searchable list of course videos, or of app tutorial media when the launching
 * intent carries the boolean extra "app". checkInternet is the single entry point for a fresh
 * load: it clears the list, drops the adapter and requests page 1 from one of two ServiceHelper
 * endpoints. Each successful response appends items through showTurnover, which builds the adapter
 * and scroll listener on first use, so later pages arrive through onLoadMore. Filter state lives
 * in the reused request body (search text) and in the companion's courseId and isRef, which
 * onResume checks to decide whether to reload.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.VideoLearningBody
import com.rentevel.studentayandesazan.model.result.VideoLearning
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.video.VideoType
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.activity_video_learning.*

class VideoLearningActivity : BaseActivity.MotherActivity() {
    // Backing list shared with the adapter; each page is appended here and only checkInternet
    // clears it, so the adapter must be notified after every change.
    private val videoList = ArrayList<DataItemBase<Any>>()
    // One request body is reused for every call: index, token and courseId are rewritten per
    // request, while the search text stays until the user submits another, so paging keeps the
    // current search.
    private val videoLearningBody = VideoLearningBody()
    // Null means no adapter exists yet; showTurnover builds one, and checkInternet sets it back to
    // null to force a rebuild.
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<*>? = null
    private var alertDialog: AlertDialog? = null
    private var dialogView: View? = null
    var isSwipRefresh = false
    // Lets a request run before countMe is known; it is set back to true whenever a response
    // leaves the list empty.
    var isFirstTime = true
    // Total item count from the last successful response, used by the paging guard.
    var countMe = 0
    var app = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_learning)

        isRef = false
        // In tutorial mode the course filter button is hidden and all loads go through
        // getAppToturialMedia.
        app = intent.getBooleanExtra("app", false)

        if (app)
            btnFilter.hide()

        videoList.clear()
        checkInternet()
        swipeRefreshVideo.setColorSchemeResources(R.color.red_500 , R.color.green_500 , R.color.blue_500)
        swipeRefreshVideo.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
               checkInternet()
            }
        })


        btnSearchTextFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                videoLearningBody.setSercheText(textFilter.text.toString())
                checkInternet()
            }
        })

        textFilter.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard search action is consumed by returning true; other actions
                // return false so default handling continues.
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (textFilter != null) {
                        videoLearningBody.setSercheText(textFilter.text.toString())
                        checkInternet()
                    }
                    true
                } else false
            }
        })

        btnFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The static flag is set on CourseActivity before it opens; when this screen
                // resumes, it reloads and shows the clear-filter button only if isRef is true.
                CourseActivity.isMedia = true
                startActivity(Intent(this@VideoLearningActivity, CourseActivity::class.java));
            }

        })
        btnBackVideo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                courseId = ""
                isRef = false
                onBackPressed()
            }
        })
        // Empties the course filter and reloads from page 1 without it.
        btn_del_filter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                courseId = ""
                checkInternet()
                btn_del_filter.hide()
            }

        })
    }

    private fun checkInternet() {
        if (Utils.isNetworkAvailable(this)) {
            videoList.clear()
            // Notifies before dropping the adapter so the view shows the emptied list while page 1
            // loads.
            if (adapterRecyclerView != null) {
                adapterRecyclerView!!.notifyDataSetChanged()
                adapterRecyclerView = null
            }
            if (app)
                getAppToturialMedia(1)
            else
                getVideo(1)
            btnTryAgainTurnover.visibility = View.GONE
            if (alertDialog != null)
                alertDialog!!.dismiss()
        } else {
            swipeRefreshVideo.isRefreshing = false
            MainDialog(this@VideoLearningActivity).showDialogNoInternet()
            btnTryAgainTurnover.visibility = View.VISIBLE
        }
    }


    private fun getVideo(page: Int) {
        // Assumes 15 items per page. With countMe = 40, page 3 checks 30 < 40 and loads, while
        // page 4 checks 45 < 40 and stops. When the guard fails, nothing is requested and the
        // spinner is left unchanged.
        if (isFirstTime || (((page - 1) * 15) < countMe)) {
            swipeRefreshVideo.isRefreshing = true
            videoLearningBody.setIndex(page.toString())
            videoLearningBody.setToken(Utils.getToken(this@VideoLearningActivity))
            videoLearningBody.setCourseId(courseId)

            ServiceHelper.getAllCurseMedia(videoLearningBody, object : Observer<MyResponse<VideoLearning>> {
                override fun onSubscribe(d: Disposable) {}
                // A failed request only stops the spinner and shows a fixed error toast; the list
                // and counters stay unchanged.
                override fun onError(e: Throwable) {
                    swipeRefreshVideo.isRefreshing = false
                    Toast.makeText(this@VideoLearningActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
                }

                override fun onNext(videoLearnings: MyResponse<VideoLearning>) {
                    isFirstTime = false
                    swipeRefreshVideo.isRefreshing = false
                    if(isSwipRefresh)
                        isSwipRefresh = false

                    // Code 0 means success; any other code shows the server's message and appends
                    // nothing.
                    when (videoLearnings.code) {
                        0 -> {
                            //  finally save list turn over
                            if ((videoLearnings.result?.dataList) != null) {
                                lottieEmptyVideo.visibility = View.GONE
                                showTurnover(videoLearnings.result!!.dataList)
                                countMe = videoLearnings.result!!.count!!
                            }
                        }
                        else -> Toast.makeText(this@VideoLearningActivity, videoLearnings.message, Toast.LENGTH_SHORT).show()
                    }
                    // An empty list after any response, success or not, re-arms isFirstTime so the
                    // next load passes the paging guard, and shows the empty-state animation.
                    if (videoList.size == 0) {
                        isFirstTime = true
                        lottieEmptyVideo.show()
                    }
                }

                override fun onComplete() {}
            })
        }
    }

    private fun getAppToturialMedia(page: Int) {
        // Same flow as getVideo but against the tutorial endpoint, with the same 15-item guard and
        // response handling.
        if (isFirstTime || (((page - 1) * 15) < countMe)) {
            swipeRefreshVideo.isRefreshing = true
            videoLearningBody.setIndex(page.toString())
            videoLearningBody.setToken(Utils.getToken(this@VideoLearningActivity))
            videoLearningBody.setCourseId(courseId)

            ServiceHelper.getAppToturialMedia(videoLearningBody, object : Observer<MyResponse<VideoLearning>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    swipeRefreshVideo.isRefreshing = false
                    Toast.makeText(this@VideoLearningActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
                }

                override fun onNext(videoLearnings: MyResponse<VideoLearning>) {
                    isFirstTime = false
                    swipeRefreshVideo.isRefreshing = false
                    if(isSwipRefresh)
                        isSwipRefresh = false

                    when (videoLearnings.code) {
                        0 -> {
                            //  finally save list turn over
                            if (videoLearnings.result!!.dataList != null) {
                                lottieEmptyVideo.visibility = View.GONE
                                showTurnover(videoLearnings.result!!.dataList)
                                countMe = videoLearnings.result!!.count!!
                            }
                        }
                        else -> Toast.makeText(this@VideoLearningActivity, videoLearnings.message, Toast.LENGTH_SHORT).show()
                    }
                    if (videoList.size == 0) {
                        isFirstTime = true
                        lottieEmptyVideo.show()
                    }
                }

                override fun onComplete() {}
            })
        }
    }

    // Converts each entry into a VideoType item and appends it, then either creates the adapter or
    // notifies the existing one.
    private fun showTurnover(listTurnover: ArrayList<VideoLearning.DataList>?) {
        lottieEmptyVideo.hide()
        for (item in listTurnover!!) {
            videoList.add(VideoType(item))
        }
        // The scroll listener is attached only together with a new adapter, so a rebuild after
        // checkInternet also replaces the listener.
        if (adapterRecyclerView == null) {
            adapterRecyclerView =
                    RecyclerViewDataItemAdapter.initializeLinearRecyclerView(recyclerViewVideo, videoList)
            recyclerViewVideo.setOnScrollListener(object : LazeyLoadingListener(
                    recyclerViewVideo.layoutManager as LinearLayoutManager
            ) {
                // Requests the page after the one the listener reports, through the endpoint
                // chosen by app; the loader's guard drops pages beyond countMe.
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    if (app)
                        getAppToturialMedia(page + 1)
                    else
                        getVideo(page + 1)
                    Log.e("john_doe", "doe")
                }
            }
            )
        } else adapterRecyclerView!!.notifyDataSetChanged()
    }


    override fun onResume() {
        super.onResume()

        // This class only ever clears isRef, so a true value on resume comes from elsewhere. It
        // triggers a reload with the current courseId and shows the clear-filter button, and
        // resetting it stops the reload from repeating on every resume.
        if (isRef) {
            checkInternet()
            btn_del_filter.show()
            isRef = false
        }
        else
            btn_del_filter.hide()
    }

    // Leaving the screen clears the shared filter so the next instance starts unfiltered.
    override fun onBackPressed() {
        super.onBackPressed()
        courseId = ""
        isRef = false
    }

    // Companion state outlives any single instance and is visible to other classes, which is why
    // back navigation and filter clearing reset it explicitly.
    companion object{
        var isRef = false
        var courseId = ""
        var first = true
    }
}
