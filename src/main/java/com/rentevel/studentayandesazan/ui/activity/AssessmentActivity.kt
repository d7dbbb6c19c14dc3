/*
 * Hosts two assessment screens in a tabbed pager, one by the student and one by the parents, and
 * closes with an OK result on request. onCreate stores the intent extra in the companion's
 * masterId, builds the pager, and only then binds the tab layout, because setupWithViewPager
 * builds its tabs from the adapter's pages. Companion fields are static, so every instance shares
 * them and their values outlive the activity. A picker dialog writes the chosen year, month and
 * day into the companion date and onto the date button.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.ViewPagerAdapter
import com.rentevel.studentayandesazan.core.custom_view.PickerNumberCustum
import com.rentevel.studentayandesazan.core.persianMonth
import com.rentevel.studentayandesazan.ui.fragment.assessment.AssessmentParentFragment
import com.rentevel.studentayandesazan.ui.fragment.assessment.AssessmentStudentFragment
import kotlinx.android.synthetic.main.activity_assessment.*

class AssessmentActivity : BaseActivity.MotherActivity() {

    companion object {
        /**
         * Null whenever the launching intent lacks the "ModelWorkFolder" extra, since
         * getStringExtra returns null for a missing key.
         */
        var masterId: String? = null

        var id: String = ""

        var dayId: String = ""

        var date: String = ""

        var today: String = ""
    }

    var year: String = ""
    var month: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assessment)
        masterId = intent.getStringExtra("ModelWorkFolder")
        setupViewPager()
        setupTabLayout()
    }

    private fun setupViewPager() {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(AssessmentStudentFragment(), "ارزیابی توسط دانش آموز")
        adapter.addFragment(AssessmentParentFragment(), "ارزیابی توسط والدین")
        // Setting the limit to the page count keeps both fragments alive, so switching tabs never
        // destroys and recreates either one.
        viewPager.offscreenPageLimit= adapter.count
        viewPager.adapter = adapter
        viewPager.currentItem = 0
    }

    private fun setupTabLayout() {
        tabLayout.setupWithViewPager(viewPager)
        // Each tab's default view is replaced by an inflated custom_tab_layout; getTabAt returns
        // null for an index with no tab, and ?. then skips the assignment.
        for (i in 0..tabLayout.tabCount) {
            val tabOne: View = View.inflate(this, R.layout.custom_tab_layout, null)
            tabLayout.getTabAt(i)?.customView = tabOne
        }
    }


    fun setResultAssessment() {
        // -1 is Activity.RESULT_OK; onBackPressed then finishes the activity, so the caller
        // receives this result.
        setResult(-1)
        onBackPressed()
    }

    private fun showDialogCalender() {
        val dialogBuilder = AlertDialog.Builder(this)
        val vw = layoutInflater.inflate(R.layout.dialog_number_picker, null)
        dialogBuilder.setView(vw)
        val dialog = dialogBuilder.create()
        vw.findViewById<PickerNumberCustum>(R.id.month_number_picker).minValue = 1
        vw.findViewById<PickerNumberCustum>(R.id.month_number_picker).maxValue = 12
        // displayedValues only relabels the values 1..12 with persianMonth names, so value still
        // returns the month number.
        vw.findViewById<PickerNumberCustum>(R.id.month_number_picker).displayedValues = persianMonth
        vw.findViewById<PickerNumberCustum>(R.id.day_number_picker).minValue = 1
        vw.findViewById<PickerNumberCustum>(R.id.day_number_picker).maxValue = 1
        vw.findViewById<PickerNumberCustum>(R.id.year_number_picker).minValue = 1399
        vw.findViewById<PickerNumberCustum>(R.id.year_number_picker).maxValue = 1500
        vw.findViewById<PickerNumberCustum>(R.id.day_number_picker).value = 1
        vw.findViewById<AppCompatButton>(R.id.btn_submit).setOnClickListener {
            val year = vw.findViewById<PickerNumberCustum>(R.id.year_number_picker).value
            val month = vw.findViewById<PickerNumberCustum>(R.id.month_number_picker).value
            val day = vw.findViewById<PickerNumberCustum>(R.id.day_number_picker).value
            // Parts are not zero-padded, so year 1400, month 3, day 1 gives "1400/3/1".
            date = "$year/$month/$day"
            val btn = findViewById<AppCompatButton>(R.id.btn_date)
            btn.text = date
            dialog.dismiss()

        }
        dialog.show()
    }


}
