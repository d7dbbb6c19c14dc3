/*
 * Wires the tiles of a menu page to their screens. onCreateView only inflates
 * fragment_second_page, and onViewCreated then finds each LinearLayoutCompat tile by id and
 * attaches a click listener. Four tiles hand their target activity class, the context and the
 * checkUser string to Utils.checkUser. The question bank tile picks between a direct launch and
 * that same call, and the last four tiles show a long Toast. The listeners read the fragment's
 * context only when tapped, so they rely on the fragment still being attached then.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.ui.BudgetingActivity
import com.rentevel.studentayandesazan.ui.activity.CourseSelectionActivity
import com.rentevel.studentayandesazan.ui.activity.SurveyActivity
import com.rentevel.studentayandesazan.ui.activity.new_ui.AddressesActivity
import com.rentevel.studentayandesazan.ui.activity.new_ui.RequestsActivity
import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView

class SecondPageFragment : Fragment()
{
    var sharedPreferencesHelper = SharedPreferencesHelper()
    var sharedPreferencesHelper1 = SharedPreferencesHelper()
    /**
     * These fields are lateinit, so reading queue, fancyView1 or fancyView2 before they are
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var queue : FancyShowCaseQueue
    lateinit var fancyView1: FancyShowCaseView
    lateinit var fancyView2: FancyShowCaseView
    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_second_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // requireView() returns the view just created, so the lookup is limited to this layout. If
        // the id is missing, findViewById gives null and setOnClickListener throws.
        requireView().findViewById<LinearLayoutCompat>(R.id.btnRequestMain).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?)
            {
                // context!! is read at tap time. If the fragment has been detached by then, the
                // click throws NullPointerException, and the same holds for every listener below
                // that uses context!!.
                Utils.checkUser(RequestsActivity::class.java,context!!,getString(R.string.checkUser))
            }
        })
        requireView().findViewById<LinearLayoutCompat>(R.id.btnAddressMain).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?)
            {
                Utils.checkUser(AddressesActivity::class.java,context!!,getString(R.string.checkUser))
            }
        })

        requireView().findViewById<LinearLayoutCompat>(R.id.btnCourseSelection).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?)
            {
                Utils.checkUser(CourseSelectionActivity::class.java,context!!,getString(R.string.checkUser))
            }
        })

        requireView().findViewById<LinearLayoutCompat>(R.id.btn_survey).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?)
            {
                Utils.checkUser(SurveyActivity::class.java,context!!,getString(R.string.checkUser))
            }
        })
        requireView().findViewById<LinearLayoutCompat>(R.id.btnQuestionBank).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?)
            {
                // Real users go straight to BudgetingActivity with the extra "type" set to "14".
                // Anyone else goes through Utils.checkUser like the other gated tiles, so the
                // extra is set only on the direct path.
                if (Utils.isRealUser(context!!))
                {
                    var intent = Intent(context,BudgetingActivity::class.java)
                    intent.putExtra("type","14")
                    startActivity(intent)
                }
                else
                {
                    Utils.checkUser(BudgetingActivity::class.java,context!!,getString(R.string.checkUser))
                }
            }
        })

        // These items are not active yet and only show a notice
        requireView().findViewById<LinearLayoutCompat>(R.id.btnBookShop).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?)
            {
                // The same literal message is repeated in the three listeners below, so changing
                // the text means editing all four.
                Toast.makeText(context,"\u062f\u0631 \u0622\u067e\u062f\u06cc\u062a \u0628\u0639\u062f\u06cc \u0627\u06cc\u0646 \u0622\u06cc\u062a\u0645 \u0641\u0639\u0627\u0644 \u062e\u0648\u0627\u0647\u062f \u0634\u062f",Toast.LENGTH_LONG).show()
            }
        })
        requireView().findViewById<LinearLayoutCompat>(R.id.btnShop).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?)
            {
                Toast.makeText(context,"\u062f\u0631 \u0622\u067e\u062f\u06cc\u062a \u0628\u0639\u062f\u06cc \u0627\u06cc\u0646 \u0622\u06cc\u062a\u0645 \u0641\u0639\u0627\u0644 \u062e\u0648\u0627\u0647\u062f \u0634\u062f",Toast.LENGTH_LONG).show()
            }
        })
        requireView().findViewById<LinearLayoutCompat>(R.id.btnFestival).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?)
            {
                Toast.makeText(context,"\u062f\u0631 \u0622\u067e\u062f\u06cc\u062a \u0628\u0639\u062f\u06cc \u0627\u06cc\u0646 \u0622\u06cc\u062a\u0645 \u0641\u0639\u0627\u0644 \u062e\u0648\u0627\u0647\u062f \u0634\u062f",Toast.LENGTH_LONG).show()
            }
        })
        requireView().findViewById<LinearLayoutCompat>(R.id.btnNews).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?)
            {
                Toast.makeText(context,"\u062f\u0631 \u0622\u067e\u062f\u06cc\u062a \u0628\u0639\u062f\u06cc \u0627\u06cc\u0646 \u0622\u06cc\u062a\u0645 \u0641\u0639\u0627\u0644 \u062e\u0648\u0627\u0647\u062f \u0634\u062f",Toast.LENGTH_LONG).show()
            }
        })
    }


}
