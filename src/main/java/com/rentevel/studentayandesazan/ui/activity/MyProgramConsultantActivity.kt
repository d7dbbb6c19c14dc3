/*
 * Shows the student's consultant list, loaded either from the local database or from the server,
 * depending on what Utils.checkDb reports. onCreate picks the source. getMyConsultant fetches from
 * the server through an RxJava Observer, shows the result and writes it to the database.
 * showMyConsultant turns each result into a TypeMyConsultant row in listStudent and hands that
 * list to the recycler view. The no-consultant view is shown when nothing comes back and hidden
 * before rows are drawn.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.db.DatabaseNew
import com.rentevel.studentayandesazan.db.consultant.MyConsultant
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.UpdateTokenBody
import com.rentevel.studentayandesazan.model.result.MyConsultantResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.consultant.TypeMyConsultant

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter

class MyProgramConsultantActivity : BaseActivity.MotherActivity() {

    private var db: DatabaseNew? = null
    /**
     * Rows for the recycler view. showMyConsultant only appends to this list, so rows from earlier
     * calls stay in it.
     */
    private val listStudent: ArrayList<TypeMyConsultant> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_program_consultant)
        db = DatabaseNew.get(this)
        // 0: no local data, 1: local data usable, 2: local data must be refreshed
        when (Utils.checkDb(this)) {
            0 -> getMyConsultant(true)
            1 -> {
                // With usable local data no request is made. A null or empty cache shows the
                // no-consultant view instead of a list.
                if (Utils.localMyConultant(this).isNullOrEmpty()) findViewById<LinearLayoutCompat>(R.id.tvNoConsultant).show()
                else showMyConsultant(Utils.localMyConultant(this))
            }
            2 -> getMyConsultant(false)
        }
        findViewById<AppCompatImageButton>(R.id.btnBackMyConsultant).setOnClickListener {
            onBackPressed()
        }
    }

    // get consultant list from server and cache it locally
    private fun getMyConsultant(mode: Boolean) {
        findViewById<ProgressBar>(R.id.progressBar).show()
        ServiceHelper.myConsultant(UpdateTokenBody(Utils.getToken(this),
                "1065"), object : Observer<MyResponse<ArrayList<MyConsultantResult>>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: MyResponse<ArrayList<MyConsultantResult>>) {
                findViewById<ProgressBar>(R.id.progressBar).hide()
                // Code 0 marks success. Any other code shows the server's message and caches
                // nothing.
                if (t.code == 0) {
                    if (t.result.isNullOrEmpty()) findViewById<LinearLayoutCompat>(R.id.tvNoConsultant).show()
                    else showMyConsultant(t.result)
                    // The result is cached even when empty. With mode true nothing is cached yet,
                    // so it is just inserted; with false, old rows are deleted first so the fresh
                    // result replaces them.
                    if (mode) db?.consultantDao()?.insertC(MyConsultant("", Utils.todayMillis(), t.result))
                    else {
                        db?.consultantDao()?.deleteAllC()
                        db?.consultantDao()?.insertC(MyConsultant("", Utils.todayMillis(), t.result))
                    }
                } else Toast.makeText(this@MyProgramConsultantActivity, t.message, Toast.LENGTH_LONG).show()
            }
            // When the request fails, the progress bar is removed, a fixed error message is shown,
            // and the cache is left untouched.
            override fun onError(e: Throwable) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                Toast.makeText(this@MyProgramConsultantActivity, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_LONG).show()
            }
            override fun onComplete() {}
        })
    }

    private fun showMyConsultant(students: List<MyConsultantResult>?) {
        findViewById<LinearLayoutCompat>(R.id.tvNoConsultant).hide()
        // The !! throws on null; both callers test isNullOrEmpty before calling.
        students!!.forEach {
            listStudent.add(TypeMyConsultant(it, 1))
        }
        // The whole accumulated listStudent is passed each time, not only the rows added by this
        // call.
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(findViewById<RecyclerView>(R.id.recyclerViewMyConsultant), listStudent)
    }

}
