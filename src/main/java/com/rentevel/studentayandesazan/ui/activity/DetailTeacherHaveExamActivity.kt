/*
 * Shows one teacher's name, rating and avatar from a model passed in the intent, then lists the
 * exams that teacher created, loaded from the server page by page. onCreate fills the header views
 * and calls checkInternet, which starts loading page 1 only when the network is available.
 * getExamCreated sends the request through ServiceHelper. A successful response stores the
 * server's total count and hands the exams to showExam. showExam appends the exams to the shared
 * list and builds the adapter once, attaching a scroll listener that asks for further pages. All
 * Rx subscriptions are collected so that onDestroy can dispose them.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.ui.type.type_online_exam.TypeExamCreated
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.loadCustomImage
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.ExamCreatedBody
import com.rentevel.studentayandesazan.model.result.AllTeacherHaveExamResult
import com.rentevel.studentayandesazan.model.result.ExamCreatedResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.util.MainDialog

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class DetailTeacherHaveExamActivity : BaseActivity.MotherActivity() {
    /**
     * Set from the intent extra in onCreate; every later use unwraps it with !!, so it has to be
     * filled before any request is sent.
     */
    var model: AllTeacherHaveExamResult.ObjectList? = null
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    private var alertDialog: AlertDialog? = null
    /**
     * Backing list handed to the adapter; each page is appended here, so the list grows across
     * pages instead of being replaced.
     */
    private val listExamCreated = ArrayList<TypeExamCreated>()
    private val disposables = CompositeDisposable()
    /**
     * Total number of exams reported by the last successful response; getExamCreated compares page
     * offsets against it.
     */
    var countMe = 0 //شمارنده
    /**
     * Lets the first request through while countMe is still 0, since for page 1 the offset check
     * (1-1)*20 < 0 is false.
     */
    var isFirstTime = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_teacher_have_exam)
        // A plain as cast, so the extra has to be an ObjectList or this line throws.
        model = intent?.getSerializableExtra("ModelTeacherHaveExam") as AllTeacherHaveExamResult.ObjectList

        findViewById<AppCompatTextView>(R.id.tvFullNameUserTeacher).text = model!!.fullName

        findViewById<AppCompatRatingBar>(R.id.ratingBarTeacher).rating = (model!!.rate!!).toFloat()

        findViewById<CircleImageView>(R.id.imgAvatarTeacher).loadCustomImage(
            model!!.picturePath,
            186
        )
        checkInternet()

        findViewById<AppCompatImageButton>(R.id.btnBackDetailsTeacher).setOnClickListener {
            onBackPressed()
        }
        findViewById<AppCompatButton>(R.id.btnEducationalFilesTeacher).setOnClickListener {
            val intent = Intent(this, FilesActivity::class.java)
            intent.putExtra("teacherIdComment", model!!.id)
            startActivity(intent)
        }

    }

    override fun onDestroy() {
        // Disposing before super stops pending responses from reaching views of a destroyed
        // activity.
        disposables.dispose()
        super.onDestroy()
    }

    private fun checkInternet() {
        if (Utils.isNetworkAvailable(this)) {
            listExamCreated.clear()
            adapterRecyclerView?.notifyDataSetChanged()
            // Dropping the adapter makes the next showExam build a fresh adapter and scroll
            // listener over the cleared list.
            adapterRecyclerView = null
            getExamCreated(1)
            alertDialog?.dismiss()
        } else {
            // Offline, no request is made; only the dialog is shown.
            MainDialog(this).showDialogNoInternet()
        }
    }

    private fun getExamCreated(page: Int) {
        // Pages hold 20 exams; stop once all exams reported by the server are loaded
        if (isFirstTime || ((page - 1) * 20 < countMe)) {
            findViewById<ProgressBar>(R.id.progressBarDetailsTeacher).show()

            val body = ExamCreatedBody()
            body.index = page
            body.teacherId = model!!.id
            // The request always sends type 0 for this screen.
            body.type = 0
            body.token = Utils.getToken(this)

            ServiceHelper.getExamCreated(body, object : Observer<MyResponse<ExamCreatedResult>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
                override fun onNext(t: MyResponse<ExamCreatedResult>) {
                    findViewById<ProgressBar>(R.id.progressBarDetailsTeacher).hide()
                    // Cleared on any response, including a non-zero code; onError leaves it
                    // unchanged.
                    isFirstTime = false

                    when (t.code) {
                        0 -> {
                            // A new total replaces the old one, so the paging limit follows the
                            // latest server count.
                            this@DetailTeacherHaveExamActivity.countMe = t.result!!.count!!
                            showExam(t.result!!.examList!!)
                        }
                        else -> {
                            if (t.message != null) {
                                this@DetailTeacherHaveExamActivity.toast(t.message!!)
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    findViewById<ProgressBar>(R.id.progressBarDetailsTeacher).hide()
                    this@DetailTeacherHaveExamActivity.toast(
                        "اشکال در برقراری ارتباط با سرور"
                    )
                }

                override fun onComplete() {}
            })
        }
    }

    private fun showExam(modelList: ArrayList<ExamCreatedResult.AllExam>) {
        for (model in modelList) {
            listExamCreated.add(TypeExamCreated(model))
        }

        // Only the first batch creates the adapter and scroll listener; later batches just refresh
        // the same list.
        if (adapterRecyclerView == null) {
            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                findViewById<RecyclerView>(R.id.recyclerViewDetailsTeacher),
                listExamCreated
            )

            findViewById<RecyclerView>(R.id.recyclerViewDetailsTeacher).setOnScrollListener(object :
                LazeyLoadingListener(findViewById<RecyclerView>(R.id.recyclerViewDetailsTeacher).layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    // Requests the page after the one the listener reports, and getExamCreated
                    // decides whether it still falls within countMe.
                    getExamCreated(page + 1)
                }

            })
        } else {
            adapterRecyclerView?.notifyDataSetChanged()
        }
    }
}
