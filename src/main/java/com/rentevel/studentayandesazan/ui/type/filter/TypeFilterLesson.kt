/*
 * Shows the lesson filter row, taking the chosen lesson name from FilterActivity.lessonName or,
 * when that is empty, from the "lessonNameFilter" preference. The row then switches its title,
 * delete button and icon tint to match. Tapping the row only starts CourseActivity with isMedia
 * set to false; the label changes only when updateValue runs again. The delete button clears the
 * name, its stored copy and both course ids. It then calls removePrice on the FilterActivity
 * passed to the constructor.
 */
package com.rentevel.studentayandesazan.ui.type.filter

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.ui.activity.CourseActivity
import com.rentevel.studentayandesazan.ui.activity.FilterActivity

class TypeFilterLesson(
    private val title: String,
    private val icon: Int,
    private val filterActivity: FilterActivity
) : TypeFilter() {

    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.title).text = title
        view.findViewById<AppCompatImageView>(R.id.icon).setImageResource(icon)
        updateValue()
        val deleteFilter = view.findViewById<AppCompatImageButton>(R.id.deleteFilter)
        deleteFilter.setOnClickListener {
            // Clearing the stored copy too keeps updateValue's preference fallback from putting
            // the old name back. The course and section ids are reset together with the name.
            FilterActivity.lessonName = ""
            SharedPreferencesHelper(view.context, "FILTER").setString("lessonNameFilter", "")
            FilterActivity.courseIdFilter = ""
            FilterActivity.courseSectionIdFilter = ""
            view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
            view.findViewById<AppCompatTextView>(R.id.title).text = title
            val deleteFilter = view.findViewById<AppCompatImageButton>(R.id.deleteFilter)
            deleteFilter.visibility = View.GONE
            Utils.changeTintColor(
                view.findViewById<AppCompatImageView>(R.id.icon),
                R.color.gray_filter_icon
            )
            // Called last, after the row is back to its default title and gray icon.
            filterActivity.removePrice()
        }
        view.setOnClickListener {
            // isMedia is passed as a shared field rather than as an Intent extra, so it is set
            // before startActivity.
            CourseActivity.isMedia = false
            view.context?.startActivity(Intent(view.context, CourseActivity::class.java))
        }
    }

    override fun updateValue() {
        view?.let { view ->
            view.context?.let {
                // The name held in memory takes precedence, and the stored name is shown only when
                // it is empty.
                if (FilterActivity.lessonName != ""){
                    view.findViewById<AppCompatTextView>(R.id.tvValue).text =
                        FilterActivity.lessonName
                }else {
                    val sharedPreferences = SharedPreferencesHelper(it, "FILTER")
                    view.findViewById<AppCompatTextView>(R.id.tvValue).text =
                        sharedPreferences.getString("lessonNameFilter")
                }
                // This fixed name counts as no filter: the label is blanked while lessonName
                // itself is kept, so the row takes the unselected branch and shows its constructor
                // title.
                if (FilterActivity.lessonName == "همه دروس"){
                    view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
                }
                val isFilter = view.findViewById<AppCompatTextView>(R.id.tvValue).text.toString() != ""
                if (isFilter){
                    // While a lesson is shown, the title becomes a fixed short label and the value
                    // line holds the name; the else branch puts the constructor title back.
                    view.findViewById<AppCompatTextView>(R.id.title).text = "درس"
                    val deleteFilter = view.findViewById<AppCompatImageButton>(R.id.deleteFilter)
                    deleteFilter.visibility = View.VISIBLE
                    Utils.changeTintColor(
                        view.findViewById<AppCompatImageView>(R.id.icon),
                        R.color.blue_600
                    )
                }else if (!isFilter){
                    view.findViewById<AppCompatTextView>(R.id.title).text = title
                    val deleteFilter = view.findViewById<AppCompatImageButton>(R.id.deleteFilter)
                    deleteFilter.visibility = View.GONE
                    Utils.changeTintColor(
                        view.findViewById<AppCompatImageView>(R.id.icon),
                        R.color.gray_filter_icon
                    )
                }
            }
        }
    }
}
