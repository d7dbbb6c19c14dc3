/*
 * Shows a list of day entries as date cards and tracks one selected card. Callers fill
 * ticketListFake through addItemsFake or addItemFake, and onBindViewHolder reads it by position.
 * Each holder formats the date text and paints the card background by comparing its position with
 * checkedPosition. A click moves checkedPosition to the tapped row, asks the previous row to
 * redraw, and hands the item to adapterOnClick. getSelected later reads that same index back, and
 * clear resets both the list and the selection.
 */
package com.rentevel.studentayandesazan.solution

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.WorkFolderResult

class DateAdapter : RecyclerView.Adapter<DateAdapter.TicketHolder>() {

    /**
     * Set by the owner to receive the tapped day; it runs after the selection has moved, and a
     * click does nothing more while it is null.
     */
    var adapterOnClick: ((WorkFolderResult.DailyObjecttList) -> Unit)? = null
    private val ticketList = mutableListOf<WorkFolderResult.DailyObjecttList>()
    private val ticketListFake = mutableListOf<WorkFolderResult.DailyObjecttList>()
    private val ticketListFakeNew = mutableListOf<WorkFolderResult.DailyActivityList>()

    /**
     * Shared by every holder: binding compares it with adapterPosition to choose the selected
     * drawable, so at most one card is highlighted.
     */
    var checkedPosition = -1 // -1 means no item is selected


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketHolder {
        val inflater = LayoutInflater.from(parent.context)
        return TicketHolder(inflater, parent)
    }

    /**
     * Appends rather than replaces, so call clear first to load a fresh set, or rows repeat and
     * checkedPosition still points into the old order.
     */
    fun addItemsFake(ticketList: ArrayList<WorkFolderResult.DailyObjecttList>) {
        ticketListFake.addAll(ticketList)
        notifyDataSetChanged()
    }
    fun addItemFake(ticketList: WorkFolderResult.DailyObjecttList) {
        ticketListFake.add(ticketList)
        notifyDataSetChanged()
    }
    fun addItemFakeNew(ticketList: WorkFolderResult.DailyActivityList) {
        ticketListFakeNew.add(ticketList)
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
        RecyclerView.ViewHolder(inflater.inflate(R.layout.type_consultant_program_date, parent, false)) {
        fun bindDeal(model: WorkFolderResult.DailyObjecttList) {
            // The date must be non-null and hold at least three comma-separated parts, or this
            // line or the indexing below throws. For "a,b,c" the day number shows c and the
            // month-year line shows "b , a".
            val strDate: String = model.date!!
            val strDateSpl = strDate.split(",")
            val MonthYear = strDateSpl[0]
            val Year = strDateSpl[1]
            val Month = strDateSpl[2]
            itemView.findViewById<AppCompatTextView>(R.id.tvDayName).text = model.dayName
            itemView.findViewById<AppCompatTextView>(R.id.tvDayNumber).text = Month
            itemView.findViewById<AppCompatTextView>(R.id.tvMonthYear).text = Year +" , "+ MonthYear
        }

        fun setItem(item: WorkFolderResult.DailyObjecttList) {
            // Every bind repaints the card from scratch, because a recycled view may still carry
            // the selected drawable from another position.
            if (checkedPosition == -1) {
                itemView.findViewById<LinearLayoutCompat>(R.id.frameDate)
                    ?.setBackgroundResource(R.drawable.shape_consultant_date_new)
            } else {
                if (checkedPosition == adapterPosition) {
                    itemView.findViewById<LinearLayoutCompat>(R.id.frameDate)
                        ?.setBackgroundResource(R.drawable.shape_consultant_date_new_selected)
                } else {
                    itemView.findViewById<LinearLayoutCompat>(R.id.frameDate)
                        ?.setBackgroundResource(R.drawable.shape_consultant_date_new)
                }
            }

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                    // Highlights this card at once instead of waiting for a rebind.
                    itemView.findViewById<LinearLayoutCompat>(R.id.frameDate)
                        ?.setBackgroundResource(R.drawable.shape_consultant_date_new_selected)
                    // Tapping the card that is already selected skips the redraw but still reports
                    // the item.
                    if (checkedPosition != adapterPosition) {

                        // The rebind happens on a later layout pass, after checkedPosition is
                        // updated on the next line, so the old card then paints as unselected.
                        notifyItemChanged(checkedPosition)
                        checkedPosition = adapterPosition
                    }
                    adapterOnClick?.invoke(item)
                }
            })
        }
    }

    fun clear() {
        // Reset before clearing so that getSelected cannot index into the emptied list.
        checkedPosition = -1
        ticketListFake.clear()
        notifyDataSetChanged()

    }



    /**
     * Returns the item at the last tapped position, or null when nothing has been tapped since
     * creation or the last clear.
     */
    fun getSelected(): WorkFolderResult.DailyObjecttList? {
        if (checkedPosition != -1) {
            return ticketListFake[checkedPosition]
        }
        return null
    }

}
