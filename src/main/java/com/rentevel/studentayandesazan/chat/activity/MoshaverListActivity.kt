/*
 * Shows a list of consultants in a RecyclerView, picking one of three server calls from
 * ChatActivity.statusChat at creation. "ChatWorkFolder" fetches masters and binds
 * TypeMoshaverMaster items built in a local list for each response. A null or empty status fetches
 * the user's consultants, and any other value fetches course-selection consultants. Both of those
 * feed showAllMoshaver, which appends TypeMoshaver items to the shared list field. An empty-state
 * layout is shown when nothing arrives or a request fails, and closing always reports
 * RESULT_CANCELED.
 */
package com.rentevel.studentayandesazan.chat.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.type.TypeMoshaver
import com.rentevel.studentayandesazan.chat.type.TypeMoshaverMaster
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.GetMasterBody
import com.rentevel.studentayandesazan.model.body.UpdateTokenBody
import com.rentevel.studentayandesazan.model.result.GetMasterResult
import com.rentevel.studentayandesazan.model.result.MyConsultantResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.BaseActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter

class MoshaverListActivity  :  BaseActivity.MotherActivity() {

    /**
     * Filled only by the two consultant branches through showAllMoshaver; the master branch binds
     * its own local list, so this field stays empty there.
     */
    val list: ArrayList<TypeMoshaver> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_moshaver_list)
        // Emptied before either consultant request can append to it, so the size check in onNext
        // counts only this response.
        list.clear()

        // Routed through the overridden onBackPressed, so the header button also returns
        // RESULT_CANCELED.
        findViewById<AppCompatImageButton>(R.id.btnBackMoshaver).setOnClickListener {
            onBackPressed()
        }
        // statusChat is read once here. For example, "ChatWorkFolder" goes to getMaster, null or
        // "" goes to myConsultant, and any other text goes to myConsultantCourseSelection.
        if (ChatActivity.statusChat == "ChatWorkFolder") {
            val body = GetMasterBody(Utils.getToken(this))
            ServiceHelper.getMaster(body, object : Observer<MyResponse<ArrayList<GetMasterResult>>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: MyResponse<ArrayList<GetMasterResult>>) {
                    val listItemsType = arrayListOf<TypeMoshaverMaster>()
                    // A null result adds nothing, so the empty indicator is shown.
                    t.result?.forEach {
                        listItemsType.add(TypeMoshaverMaster(it, activity = this@MoshaverListActivity))

                    }

                    // The adapter is bound even when the list is empty, and the indicator is then
                    // toggled by count: 3 results hide it, 0 results show it.
                    RecyclerViewDataItemAdapter.initializeLinearRecyclerView(findViewById<RecyclerView>(R.id.recyclerView), listItemsType)
                    if (listItemsType.size != 0) {
                        findViewById<LinearLayoutCompat>(R.id.lottieEmptyMoshaver).hide()
                    } else {
                        findViewById<LinearLayoutCompat>(R.id.lottieEmptyMoshaver).show()
                    }
                }

                // On failure, only the toast and the empty indicator change; the RecyclerView
                // keeps whatever it was last bound with.
                override fun onError(e: Throwable) {
                    Toast.makeText(this@MoshaverListActivity, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
                    findViewById<LinearLayoutCompat>(R.id.lottieEmptyMoshaver).show()
                }

                override fun onComplete() {

                }

            })
        } else {
            // isNullOrEmpty handles a null status and an empty string the same way.
            if (ChatActivity.statusChat.isNullOrEmpty()) {
                ServiceHelper.myConsultant(UpdateTokenBody(Utils.getToken(this), "1065"), object : Observer<MyResponse<ArrayList<MyConsultantResult>>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        Toast.makeText(this@MoshaverListActivity, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
                        findViewById<LinearLayoutCompat>(R.id.lottieEmptyMoshaver).show()
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(t: MyResponse<ArrayList<MyConsultantResult>>) {
                        // Only code 0 counts as success. A null code or any other value shows the
                        // server's message instead of binding items.
                        if (t.code != null && t.code == 0) {
                            showAllMoshaver(t.result)
                        } else {
                            Toast.makeText(this@MoshaverListActivity, t.message, Toast.LENGTH_SHORT).show()
                        }
                        // Runs after both outcomes. A rejected code, or a success with no items,
                        // leaves the indicator visible, which undoes the hide done by
                        // showAllMoshaver.
                        if (list.size == 0) {
                            findViewById<LinearLayoutCompat>(R.id.lottieEmptyMoshaver).show()
                        }
                    }

                })

            } else {
                // Handled the same way as the myConsultant branch; only the request differs.
                ServiceHelper.myConsultantCourseSelection(UpdateTokenBody(Utils.getToken(this), "1065"), object : Observer<MyResponse<ArrayList<MyConsultantResult>>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        Toast.makeText(this@MoshaverListActivity, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
                        findViewById<LinearLayoutCompat>(R.id.lottieEmptyMoshaver).show()
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(t: MyResponse<ArrayList<MyConsultantResult>>) {
                        if (t.code != null && t.code == 0) {
                            showAllMoshaver(t.result)
                        } else {
                            Toast.makeText(this@MoshaverListActivity, t.message, Toast.LENGTH_SHORT).show()
                        }
                        if (list.size == 0) {
                            findViewById<LinearLayoutCompat>(R.id.lottieEmptyMoshaver).show()
                        }
                    }

                })
            }

        }


    }

    /**
     * Hides the indicator first and relies on the caller to re-show it when nothing was added.
     * Each consultant is appended to the field, then the whole list is rebound. The argument must
     * be non-null because of the !!.
     */
    fun showAllMoshaver(consultants: ArrayList<MyConsultantResult>?) {
        findViewById<LinearLayoutCompat>(R.id.lottieEmptyMoshaver).hide()
        consultants!!.forEach {
            list.add(TypeMoshaver(it, activity = this))
        }
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(findViewById<RecyclerView>(R.id.recyclerView), list)
    }

    /**
     * Does not call super. It always hands back RESULT_CANCELED with an empty Intent, then
     * finishes.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }


}
