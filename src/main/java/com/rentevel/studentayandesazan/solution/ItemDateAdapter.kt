/*
 * Lists activity entries, each row showing a description, course name and status text, and passes
 * a tapped entry to adapterOnClick. The backing list ticketListFake is either replaced through
 * addItemsFake or extended through addItemsTemp and addItemFake, and each of these is followed by
 * a full refresh. onBindViewHolder reads the list by position, binds the texts, then attaches the
 * click handler. No selection state is kept.
 */
package com.rentevel.studentayandesazan.solution

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.WorkFolderResult

class ItemDateAdapter : RecyclerView.Adapter<ItemDateAdapter.TicketHolder>() {

    var adapterOnClick: ((WorkFolderResult.DailyActivityList) -> Unit)? = null
    private val ticketList = mutableListOf<WorkFolderResult.DailyActivityList>()
    /**
     * Public and mutable: outside code that edits it directly must also call notifyDataSetChanged,
     * since getItemCount and binding read it live.
     */
    val ticketListFake = mutableListOf<WorkFolderResult.DailyActivityList>()
    val ticketAdapter = DateAdapter()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketHolder {
        val inflater = LayoutInflater.from(parent.context)
        return TicketHolder(inflater, parent)
    }

    /**
     * Replaces the contents, unlike addItemsTemp, which keeps the existing rows and appends.
     */
    fun addItemsFake(ticketList: ArrayList<WorkFolderResult.DailyActivityList>) {
        ticketListFake.clear()
        ticketListFake.addAll(ticketList)
        notifyDataSetChanged()
    }

    fun addItemsTemp(ticketList: ArrayList<WorkFolderResult.DailyActivityList>) {
        ticketListFake.addAll(ticketList)
        notifyDataSetChanged()
    }

    fun addItemFake(ticketList: WorkFolderResult.DailyActivityList) {
        // Inserting at index size is the same as appending to the end.
        ticketListFake.add(ticketListFake.size, ticketList)
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return ticketListFake.size
    }

    override fun onBindViewHolder(holder: TicketHolder, position: Int) {
        val ticketListFake = ticketListFake[position]
        holder.bindDeal(ticketListFake)
        holder.setItem(ticketListFake)
    }

    inner class TicketHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.type_work_folder, parent, false)) {
        fun bindDeal(model: WorkFolderResult.DailyActivityList) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_description).text = model.description
            itemView.findViewById<AppCompatTextView>(R.id.tv_lesson_name).text = model.courseName
            itemView.findViewById<AppCompatTextView>(R.id.tv_status).text = model.statusText

        }

        fun bindDealNew(ticketListFake: WorkFolderResult.DailyActivityList) {


        }

        /**
         * The listener captures this row's item, so rebinding a recycled holder swaps in the new
         * item.
         */
        fun setItem(item: WorkFolderResult.DailyActivityList) {

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    adapterOnClick?.invoke(item)
                }
            })
        }
    }

    /**
     * Only the rows are emptied; unlike DateAdapter.clear, there is no selection to reset.
     */
    fun clear() {
        ticketListFake.clear()
        notifyDataSetChanged()

    }

}
