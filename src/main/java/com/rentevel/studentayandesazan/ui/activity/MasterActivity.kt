/*
 * Loads the student's list of masters from the server and shows them in a vertical list. onCreate
 * sets the title and back button, then calls checkInternet. When online, checkInternet resets
 * listMaster and the adapter and starts getMaster; when offline, it hides the spinner and shows
 * the no-internet dialog. getMaster sends a token-bearing body through ServiceHelper and receives
 * the reply on an RxJava Observer, which passes a code-0 result to showAllMaster. listMaster is
 * the one list the adapter is built on, so it is filled in place rather than replaced.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.GetMasterBody
import com.rentevel.studentayandesazan.model.result.GetMasterResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.consultant.TypeMaster
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class MasterActivity : BaseActivity.MotherActivity() {


    /**
     * Rows of the on-screen list, passed to the adapter when it is first built in showAllMaster;
     * after it is changed, the adapter must be notified.
     */
    private val listMaster = ArrayList<TypeMaster>()
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    private var alertDialog: AlertDialog? = null
    var type: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_program_consultant)
        type = intent?.getStringExtra("rasa")
        findViewById<AppCompatTextView>(R.id.tv).text = "دبیرهای من"
        checkInternet()
        findViewById<AppCompatImageButton>(R.id.btnBackMyConsultant)
            .setOnClickListener {
                onBackPressed()
            }

    }

    private fun checkInternet() {
        if (Utils.isNetworkAvailable(this)) {
            listMaster.clear()
            // The adapter is notified before it is dropped, so the old list view shows the cleared
            // list. With the reference set to null, the next showAllMaster builds a fresh adapter.
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null
            getMaster()
            alertDialog?.dismiss()
        } else {
            findViewById<ProgressBar>(R.id.progressBar).hide()
            MainDialog(this).showDialogNoInternet()
        }
    }


    private fun getMaster() {
        val getMasterBody =
            GetMasterBody(Utils.getToken(this@MasterActivity))
        findViewById<ProgressBar>(R.id.progressBar).show()
        ServiceHelper.getMaster(
            getMasterBody,
            object : Observer<MyResponse<java.util.ArrayList<GetMasterResult>>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: MyResponse<java.util.ArrayList<GetMasterResult>>) {
                    findViewById<ProgressBar>(R.id.progressBar).hide()
                    // Code 0 counts as success. Any other code shows the server's message as a
                    // toast and adds no rows.
                    when (response.code) {
                        0 -> {
                            response.result?.let {
                                showAllMaster(it)
                            }
                        }
                        else -> {
                            this@MasterActivity.toast(response.message)
                        }
                    }
                    // This check runs after either branch. For example, a code-0 reply with an
                    // empty result makes showAllMaster hide the empty view and add nothing, so the
                    // size stays 0 and the empty view is shown again.
                    if (listMaster.size == 0) {
                        findViewById<LinearLayoutCompat>(R.id.tvNoConsultant).show()
                    }
                }

                // On failure only the spinner is hidden and a toast is shown; listMaster keeps
                // whatever it already held.
                override fun onError(e: Throwable) {

                    findViewById<ProgressBar>(R.id.progressBar).hide()
                    this@MasterActivity.toast("اشکال در برقراری ارتباط با سرور")
                }

                override fun onComplete() {}
            })
    }

    private fun showAllMaster(result: java.util.ArrayList<GetMasterResult>) {
        findViewById<LinearLayoutCompat>(R.id.tvNoConsultant).hide()
        result.forEach {
            listMaster.add(TypeMaster(it, this))
        }
        // The adapter is created once around listMaster. Later calls only notify it, so rows
        // appended above appear without rebuilding it.
        if (adapterRecyclerView == null) {
            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                findViewById<RecyclerView>(R.id.recyclerViewMyConsultant),
                listMaster
            )
        } else {
            adapterRecyclerView!!.notifyDataSetChanged()
        }
    }


}
