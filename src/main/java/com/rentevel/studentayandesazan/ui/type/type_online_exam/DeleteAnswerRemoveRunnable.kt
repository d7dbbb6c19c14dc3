/*
 * After the delay set in DeleteAnswerObserver, casts the exam's RecyclerView adapter and reports a
 * removal at position idExam.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter

internal class DeleteAnswerRemoveRunnable(val observer: DeleteAnswerObserver) : Runnable {
    override fun run() {
        (observer.exam.recyclerInboxExam.adapter as RecyclerViewDataItemAdapter<*>).notifyItemRemoved(observer.exam.idExam)
    }
}
