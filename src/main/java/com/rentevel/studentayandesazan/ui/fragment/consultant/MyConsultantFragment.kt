/*
 * Shows the student's consultant list, taken either from a cached database copy or from a server
 * request. onViewCreated asks Utils.checkDb which path to take. getMyConsultant calls
 * ServiceHelper.myConsultant and, on response code 0, shows non-empty results and writes the
 * result to consultantDao. showMyConsultant wraps each result in TypeMyConsultant and binds the
 * list to the recycler, using listStudent as shared state that is refilled on each render.
 */
package com.rentevel.studentayandesazan.ui.fragment.consultant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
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

class MyConsultantFragment : Fragment() {

    /**
     * Set in onViewCreated; every write goes through safe calls, so the cache writes are skipped
     * while this is null.
     */
    private var db: DatabaseNew?=null
    /**
     * Cleared before each refill so that repeated renders never duplicate rows.
     */
    private val listStudent = ArrayList<TypeMyConsultant>()
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_consultant, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        db = DatabaseNew.get(context)
        // 0: fetch and store, 1: show stored data, 2: fetch and replace stored data
        when (Utils.checkDb(context!!)){
            0->{
                getMyConsultant(true)
            }
            1->{
                // Makes no network request; the locally stored list is rendered directly.
                showMyConsultant(Utils.localMyConultant(context))
            }
            2->{
                getMyConsultant(false)
            }
        }

    }

    /**
     * With mode true, the fetched list is inserted as a new cache row. With false, all cached rows
     * are deleted first, so only this response remains. Either write happens after display, even
     * when the result is empty.
     */
    private fun  getMyConsultant(mode:Boolean ) {
        ServiceHelper.myConsultant(UpdateTokenBody(Utils.getToken(context!!), "1065"), object : Observer<MyResponse<ArrayList<MyConsultantResult>>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onError(e: Throwable) {

                // The callback can arrive after the fragment has detached and context has become
                // null, so the toast is shown only while the fragment is attached.
                if (context != null){
                    Toast.makeText(
                        context!!,
                        "خطا در برقراری ارتباط با سرور",
                        Toast.LENGTH_LONG
                    ).show()
                }

            }

            override fun onNext(response: MyResponse<ArrayList<MyConsultantResult>>) {
                if (context != null) {
                    // A null code counts as failure; only 0 succeeds. For example, code 3 shows
                    // response.message and stores nothing.
                    if (response.code == null || response.code != 0) {

                        Toast.makeText(
                            context!!,
                            response.message,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // A null or empty result reveals the no-consultant panel. Otherwise the
                        // list is drawn only while the view still exists.
                        if (response.result.isNullOrEmpty()){
                            view?.findViewById<LinearLayoutCompat>(R.id.tvNoConsultant)
                                    ?.show()

                        }else if (view != null){
                            showMyConsultant(response.result)

                        }
                        if (mode){
                           // The row holds an empty string, today's millis from Utils and the
                           // result list.
                           db?.consultantDao()?.insertC(MyConsultant(
                                   "",
                                   Utils.todayMillis(),
                                   response.result))
                        }else{
                            db?.consultantDao()?.deleteAllC()
                            db?.consultantDao()?.insertC(MyConsultant(
                                    "",
                                    Utils.todayMillis(),
                                    response.result))
                        }
                    }
                }

            }

        })

    }

    private fun showMyConsultant(students: List<MyConsultantResult>?) {
        // Hiding the empty-state panel first clears it on a later non-empty render.
        view!!.findViewById<LinearLayoutCompat>(R.id.tvNoConsultant).hide()
        listStudent.clear()
        for (item in students!!) {
            listStudent.add(TypeMyConsultant(item, 2))
        }

        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                view!!.findViewById<RecyclerView>(R.id.recycler),
                listStudent
        )
    }
}
