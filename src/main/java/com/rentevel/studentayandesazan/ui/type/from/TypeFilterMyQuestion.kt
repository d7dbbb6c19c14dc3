/*
 * Renders one toggle row in a filter list for a yes/no booklet condition kept in the shared static
 * FilterFromActivity.haveBookletFilter. initializeView binds the title and icon, syncs the row
 * from stored state through updateValue, then wires two click paths. Tapping the row switches
 * between the fixed label with a blue icon and an empty value with a gray icon. The delete button
 * clears the filter. updateValue treats a non-empty static value as authoritative and falls back
 * to the saved "haveBooklet" entry in the "FILTER" preferences only when the static value is
 * empty. The resulting label text then decides the delete button's visibility and the icon tint.
 */
package com.rentevel.studentayandesazan.ui.type.from

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.ui.activity.FilterFromActivity
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilter

class TypeFilterMyQuestion (
    private val title: String,
    private val icon: Int
) : TypeFilter(){


    override fun initializeView(view: View, ) {
        view.findViewById<AppCompatTextView>(R.id.title).text = title
        view.findViewById<AppCompatImageView>(R.id.icon).setImageResource(icon)


        // Runs after the title and icon are bound so an existing selection shows on first display;
        // it works on the base class view property, not this parameter, and changes nothing while
        // that property is null.
        updateValue()

        view.findViewById<AppCompatImageButton>(R.id.deleteFilter).setOnClickListener {
            // Stores "0" rather than empty, and updateValue treats "0" as a set static value that
            // is not "1", so later it shows a blank label without reading the saved preference.
            FilterFromActivity.haveBookletFilter = "0"
            view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
            view.findViewById<AppCompatImageButton>(R.id.deleteFilter).hide()

            Utils.changeTintColor(view.findViewById<AppCompatImageView>(R.id.icon), R.color.gray_filter_icon)

        }

        view.setOnClickListener {

            // The label text itself is the toggle state: empty means off, so this tap turns the
            // filter on.
            if (view.findViewById<AppCompatTextView>(R.id.tvValue).text.toString() == "") {
                view.findViewById<AppCompatImageButton>(R.id.deleteFilter).show()
                view.findViewById<AppCompatTextView>(R.id.tvValue).text = "بلـی"
                FilterFromActivity.haveBookletFilter = "1"

                Utils.changeTintColor(view.findViewById<AppCompatImageView>(R.id.icon), R.color.blue_600)

            } else {
                if (view.findViewById<AppCompatTextView>(R.id.tvValue).text.toString() != ""){
                    view.findViewById<AppCompatImageButton>(R.id.deleteFilter).hide()
                    view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
                    // Turning the filter off through the row stores an empty string, which makes
                    // the next updateValue fall back to the saved "haveBooklet" preference.
                    FilterFromActivity.haveBookletFilter = ""

                    Utils.changeTintColor(view.findViewById<AppCompatImageView>(R.id.icon), R.color.gray_filter_icon)
                }
            }
        }

    }

    override fun updateValue() {

       if (view != null) {
           val context = view!!.context
           if (context != null) {


               if (FilterFromActivity.haveBookletFilter.isNotEmpty()) {

                   if (FilterFromActivity.haveBookletFilter == "1")
                       view!!.findViewById<AppCompatTextView>(R.id.tvValue).text = "بلـی"
                   else
                       view!!.findViewById<AppCompatTextView>(R.id.tvValue).text = ""

               } else {
                   val helper: SharedPreferencesHelper = SharedPreferencesHelper(
                       view!!.context, "FILTER"
                   )

                   // Only an exactly empty saved string leaves the label blank; any other saved
                   // value shows the label.
                   view!!.findViewById<AppCompatTextView>(R.id.tvValue).text = if (helper.getString("haveBooklet") == "") "" else "بلـی"
               }

               // Visibility and tint follow the label just set rather than the stored value, so
               // both branches above end in the same consistent look.
               if (view!!.findViewById<AppCompatTextView>(R.id.tvValue).text.toString() != ""){
                   view!!.findViewById<AppCompatImageButton>(R.id.deleteFilter).show()

                   Utils.changeTintColor(view!!.findViewById<AppCompatImageView>(R.id.icon), R.color.blue_600)

               }
               else {
                   view!!.findViewById<AppCompatImageButton>(R.id.deleteFilter).hide()

                   Utils.changeTintColor(view!!.findViewById<AppCompatImageView>(R.id.icon), R.color.gray_filter_icon)

               }
           }
       }
    }

}
