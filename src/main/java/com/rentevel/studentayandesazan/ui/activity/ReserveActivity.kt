/*
 * Runs the class reservation screen for one teacher's lesson. The lesson and teacher come in as
 * intent extras, and the chosen time slots come from the shared CalendarActivity.listTeachrClock.
 * Each slot becomes a TypeReserve row, and the slot count multiplies both the per-session price
 * and the place price. An address is picked in one of two ways: a two-step dialog whose
 * TypeAddress rows call back into onInfo, or AddressAddActivity, whose result reaches
 * setAddressValue. Either path rebinds the final button so that it opens the comment dialog, which
 * fills reserveBody and sends classReserve.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.util.Utils
import com.google.android.material.snackbar.Snackbar
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.AllMyAddress
import com.rentevel.studentayandesazan.model.body.ReserveBody
import com.rentevel.studentayandesazan.model.result.AddressResult
import com.rentevel.studentayandesazan.model.result.AllMyAddressResult
import com.rentevel.studentayandesazan.model.result.GetAllTeachersObjectList
import com.rentevel.studentayandesazan.model.result.LessonTeacherResult
import com.rentevel.studentayandesazan.model.result.TeacherClock
import com.rentevel.studentayandesazan.model.result.UpdateTokenResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.new_ui.RequestsActivity
import com.rentevel.studentayandesazan.ui.type.TypeAddress
import com.rentevel.studentayandesazan.ui.type.calendar.TypeClock
import com.rentevel.studentayandesazan.ui.type.calendar.TypeClockMain
import com.rentevel.studentayandesazan.ui.type.calendar.TypeClockStudent
import com.rentevel.studentayandesazan.ui.type.type_reserve.TypeReserve

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.util.ArrayList

class ReserveActivity : BaseActivity(), TypeAddress.OnInfoAddressCallback {

    /**
     * Step-one address dialog. It is dismissed once the address list loads or when
     * AddressAddActivity returns a result.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Step-two dialog holding the fetched address list. It is handed to every TypeAddress row.
     */
    private var alertDialogNew: AlertDialog? = null
    /**
     * Final comment dialog. It is dismissed on cancel or after a reservation succeeds.
     */
    private var alertDialogReserve: AlertDialog? = null
    private var id_2: String? = null

    /**
     * Set only from the intent extras in onCreate. It supplies the course name, both prices, and
     * the courseId placed in each request entry.
     */
    private var modelLessonTeacher: LessonTeacherResult? = null
    private var modelInfoTeacher: GetAllTeachersObjectList? = null
    /**
     * Set only by setAddressValue, from an address returned by AddressAddActivity.
     */
    private var modelAddress: AddressResult? = null

    /**
     * Set by onInfo when a listed address is tapped, and cleared by setAddressValue. Its null
     * state decides whether deleteTime shows "0" or a computed place price.
     */
    private var resultAddress: AllMyAddressResult.AllMyAddressInfoResult? = null

    /**
     * The three dialog views are re-inflated each time their dialog is built. Response handlers
     * reach the progress bars through whichever view is current.
     */
    private var dialogView: View? = null
    private var dialogViewNew: View? = null
    private var dialogViewComment: View? = null

    /**
     * Place price string from the getAllMyAddress response. It is parsed with toInt in onInfo and
     * deleteTime, so it must be set before either one runs.
     */
    var price: String? = null

    /**
     * Rows for the step-two list. It is cleared before each fetch and again before each refill.
     */
    private var infoTypeAddressList= ArrayList<TypeAddress>()
    /**
     * One TypeReserve per chosen time slot. Its size is the multiplier in every total and
     * place-price calculation.
     */
    private val infoTypeTimeList = ArrayList<TypeReserve>()

    /**
     * Created by the first showAllTime call. The final button in onInfo also requires it to be
     * non-null.
     */
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null

    /**
     * Static handles to earlier screens. After a successful reservation they are finished so that
     * RequestsActivity opens on a clean back stack.
     */
    companion object {
        var homeActivity: BaseActivity? = null
        var calendarActivity: BaseActivity? = null
        var detailsTeacherActivity: BaseActivity? = null
    }

    /**
     * A single body reused across attempts. Token, person count and both lists are overwritten on
     * every OK tap.
     */
    private val reserveBody = ReserveBody()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reserve)

        val intentGetModel = intent
        // Both casts are non-null `as` casts. The starting intent must therefore carry both extras
        // as Serializable, or the cast throws here.
        modelLessonTeacher = intentGetModel?.getSerializableExtra("modelLessonTeacher") as LessonTeacherResult
        modelInfoTeacher = intentGetModel?.getSerializableExtra("modelInfoTeacher") as GetAllTeachersObjectList

        // Preferences file "USER" supplies the two percentages read further down.
        val sharedPreferencesHelper = SharedPreferencesHelper(this , "USER")

        /***********Add Time**********/
        val listTeachrClock = CalendarActivity.listTeachrClock
        if (listTeachrClock != null) {
            showAllTime(listTeachrClock)
        }
        val listTime=infoTypeTimeList.size
        Log.e("AAAA" , "" + listTime)

        if (modelInfoTeacher != null && modelLessonTeacher != null) {
            /********* Set Title Lesson*********/
            val tvLesson: AppCompatTextView = findViewById(R.id.tvLessonName)
            tvLesson.text = modelLessonTeacher!!.courseName

            /*******SET Title Teacher *******/
            val tvTeacher: AppCompatTextView = findViewById(R.id.tvTeacherName)
            tvTeacher.text = modelInfoTeacher!!.teacherFullName

            /*******Select 1st Lesson Price*******/
            val tvPrice1 = findViewById<AppCompatTextView>(R.id.tvFirstPrice)
            // Price labels hold the formatted number plus a unit suffix. The student-count
            // handlers later read tvSecondPrice back through digitsOnly, not from the model.
            tvPrice1.text =StringBuilder().append(Utils.formatPrice(modelLessonTeacher!!.firstPrice).toString()).append(" تومان ").toString()

            /********Select 2nd Lesson Price*********/
            val tvPrice2 = findViewById<AppCompatTextView>(R.id.tvSecondPrice)

            tvPrice2.text =StringBuilder().append(Utils.formatPrice(modelLessonTeacher!!.secondPrice).toString()).append(" تومان ").toString()
        }



        //**********SetPlace
        val btnSelectAddress: AppCompatButton = findViewById(R.id.btnAddressSelect)
        // Both this button and the change-address link open the same step-one dialog.
        btnSelectAddress.setOnClickListener {
            initDialogSelectAddressStep1()
        }

        //**********RepeatPlace
        val btnRepeat:AppCompatTextView= findViewById(R.id.btnChangeAddress)
        btnRepeat.setOnClickListener {
            initDialogSelectAddressStep1()
        }

        //**********Select time reserve
        val btnSetForReserve: AppCompatButton = findViewById(R.id.btnFinalOkReserve)
        // Initial handler that only warns. onInfo and setAddressValue replace it with a handler
        // that can open the final dialog.
        btnSetForReserve.setOnClickListener {
            if (resultAddress==null){
                Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorReserve) , "ابتدا آدرس و زمان کلاس را مشخص نمایید." , Snackbar.LENGTH_LONG).show()
            }
            if (infoTypeTimeList.size==0){
                Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorReserve) , "ابتدا آدرس و زمان کلاس را مشخص نمایید." , Snackbar.LENGTH_LONG).show()
            }
        }

        //total price reserve
        val tvTotalPrice=findViewById<AppCompatTextView>(R.id.tvTotalPriceReserve)
        // tvSecondPrice must already hold digits here, or toInt throws on the empty string that
        // digitsOnly leaves.
        tvTotalPrice.text=Utils.formatPrice(infoTypeTimeList.size * digitsOnly(findViewById<AppCompatTextView>(R.id.tvSecondPrice).text.toString()).toInt()).toString() + " تومان "

        // With no chosen slots the screen closes. The rest of onCreate still runs and binds its
        // handlers.
        if (infoTypeTimeList.size==0){
            finish()
            onBackPressed()
        }

        // Whole-number percentages, used in integer percent arithmetic in both student-count
        // handlers.
        val personCountPercentage=sharedPreferencesHelper.getInt("PersonCountPercentage")
        val mainDiscount=sharedPreferencesHelper.getInt("MainDiscount")

        val tvDescriptionCountPercentage=findViewById<AppCompatTextView>(R.id.tvDescriptionCount)
        tvDescriptionCountPercentage.text= "$personCountPercentage درصد از مبلغ کلاس به ازای هر دانش آموز اضافه،هزینه کلاس افزایش پیدا می کند"

        // The button is disabled while the labels are recomputed and re-enabled at the end of the
        // handler.
        findViewById<RelativeLayout>(R.id.btnStudentCountIncrease).setOnClickListener {
            it!!.isEnabled=false
            findViewById<AppCompatTextView>(R.id.tvStudentsCount).text =
                (findViewById<AppCompatTextView>(R.id.tvStudentsCount).text.toString().toInt() +1).toString()
            // The base first price plus a surcharge of personCountPercentage per extra student.
            // The product is divided by 100 last. Example: base 100000, 10 percent, 3 students
            // gives 100000 + 2*10*100000/100 = 120000.
            val newFirstPrice=Utils.persianToEnglish(modelLessonTeacher!!.firstPrice!!.toString()).replace("[^0-9]".toRegex(), "").toInt() + ( findViewById<AppCompatTextView>(R.id.tvStudentsCount).text.toString().toInt() -1 ) * personCountPercentage * Utils.persianToEnglish(modelLessonTeacher!!.firstPrice!!.toString()).replace("[^0-9]".toRegex(), "").toInt() /100
            findViewById<AppCompatTextView>(R.id.tvFirstPrice).text=Utils.formatPrice(newFirstPrice).toString() + " تومان "

            // The discounted second price is derived from the new first price. Example: 120000
            // with MainDiscount 20 gives 120000 - 20*120000/100 = 96000.
            findViewById<AppCompatTextView>(R.id.tvSecondPrice).text=Utils.formatPrice(newFirstPrice - ( mainDiscount * newFirstPrice /100 )).toString() + " تومان "

            // Total is read back from the second price's text, so digitsOnly must strip the unit
            // suffix and any other non-digits before toInt. Example: 4 time slots at 96000 give
            // 384000.
            findViewById<AppCompatTextView>(R.id.tvTotalPriceReserve).text=Utils.formatPrice(infoTypeTimeList.size * digitsOnly(findViewById<AppCompatTextView>(R.id.tvSecondPrice).text.toString()).toInt()).toString() + " تومان "
            it.isEnabled=true
        }

        findViewById<RelativeLayout>(R.id.btnStudentCountUnIncrease).setOnClickListener {
            it!!.isEnabled=false
            // The count never drops below 1. At 1 the text is rewritten as "1", so the surcharge
            // term is zero and the first price equals the base price.
            if (findViewById<AppCompatTextView>(R.id.tvStudentsCount).text.toString().toInt() >=1 ) {
                if (findViewById<AppCompatTextView>(R.id.tvStudentsCount).text.toString().toInt() <=1 ) {
                    findViewById<AppCompatTextView>(R.id.tvStudentsCount).text = "1"
                } else {
                    findViewById<AppCompatTextView>(R.id.tvStudentsCount).text =
                        (findViewById<AppCompatTextView>(R.id.tvStudentsCount).text.toString().toInt() - 1).toString()
                }
                // Same surcharge formula as the increase handler, applied to the reduced count.
                val newFirstPrice=Utils.persianToEnglish(modelLessonTeacher!!.firstPrice!!.toString()).replace("[^0-9]".toRegex(), "").toInt() + (findViewById<AppCompatTextView>(R.id.tvStudentsCount).text.toString().toInt() -1) * personCountPercentage * Utils.persianToEnglish(modelLessonTeacher!!.firstPrice!!.toString()).replace("[^0-9]".toRegex(), "").toInt() / 100
                findViewById<AppCompatTextView>(R.id.tvFirstPrice).text=Utils.formatPrice(newFirstPrice).toString() + " تومان "
                findViewById<AppCompatTextView>(R.id.tvSecondPrice).text=Utils.formatPrice(newFirstPrice - ( mainDiscount * newFirstPrice /100 )).toString() + " تومان "

                findViewById<AppCompatTextView>(R.id.tvTotalPriceReserve).text=Utils.formatPrice(infoTypeTimeList.size * digitsOnly(findViewById<AppCompatTextView>(R.id.tvSecondPrice).text.toString()).toInt()).toString() + " تومان "
            }
            it.isEnabled=true
        }
    }
    //***************** SET VALUE INTO STEP-1**********/
    private fun setValueRecyclerView() {
        infoTypeAddressList.clear()
        dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarSelectAddress).visibility = View.VISIBLE
        // Requires the source choice (id_2) and the teacher id. The first string argument is sent
        // as is. On code 0 the step-two dialog must be built before showAllMyAddress, because that
        // method reads dialogViewNew and passes alertDialogNew to each row.
        ServiceHelper.getAllMyAddress(AllMyAddress(Utils.getToken(this), "1065" , "" , modelInfoTeacher!!.teacherId!! ,id_2!!) , object : Observer<MyResponse<AllMyAddressResult>> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(response: MyResponse<AllMyAddressResult>) {
                when (response.code) {
                    0 -> {
                        dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarSelectAddress).visibility = View.GONE
                        initDialogSelectAddressStep2()
                        // The place price is stored before any row can call onInfo, which parses
                        // it.
                        price = response.result?.price
                        showAllMyAddress(response.result!!.addressList)

                        // Step one is dismissed only on success. On a non-zero code or an error it
                        // stays open with its progress bar hidden.
                        alertDialog!!.dismiss()
                    }
                    else -> {
                        dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarSelectAddress).visibility = View.GONE
                        Toast.makeText(this@ReserveActivity, response.message, Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun onError(e: Throwable) {
                dialogView!!.findViewById<LinearLayoutCompat>(R.id.progressBarSelectAddress).visibility = View.GONE
                Toast.makeText(this@ReserveActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {}
        })
    }

    /*********** INIT DIALOG FOR SELECT ADDRESS-1  ********/
    private fun initDialogSelectAddressStep1() {
        val builder = AlertDialog.Builder(this)
        // Re-inflated on every open, so the button handlers below are attached to a fresh view
        // each time.
        dialogView = layoutInflater.inflate(com.rentevel.studentayandesazan.R.layout.dialog_address_step1, null)
        builder.setView(dialogView)
        alertDialog = builder.create()

        val btnMe: AppCompatTextView = dialogView!!.findViewById(R.id.tvMeAddresses)
        btnMe.setOnClickListener {
            // id_2 records which source button was tapped: 0 for tvMeAddresses, 1 for
            // tvTeacherAddresses, 2 for tvRenteVelAddresses. setValueRecyclerView sends it with the
            // request and asserts it is set.
            id_2 = "0"
            setValueRecyclerView()
        }
        val btnTeacher: AppCompatTextView = dialogView!!.findViewById(R.id.tvTeacherAddresses)
        btnTeacher.setOnClickListener {
            id_2 = "1"
            setValueRecyclerView()
        }
        val btnRenteVel: AppCompatTextView = dialogView!!.findViewById(R.id.tvRenteVelAddresses)
        btnRenteVel.setOnClickListener {
            id_2 = "2"
            setValueRecyclerView()
        }

        val btnAddressInsert: AppCompatButton = dialogView!!.findViewById(R.id.btnAddressInsert)
        btnAddressInsert.setOnClickListener {
            val intentAdd = Intent(this , AddressAddActivity::class.java)
            intentAdd.putExtra("aaa" , "res")
            // Request code 3000 is the one onActivityResult matches to read the new address.
            startActivityForResult(intentAdd , 3000)
        }

        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog!!.show()
    }
    /*********** INIT DIALOG FOR SELECT ADDRESS-2  ********/
    private fun initDialogSelectAddressStep2() {
        val builder = AlertDialog.Builder(this)
        dialogViewNew = layoutInflater.inflate(com.rentevel.studentayandesazan.R.layout.dialog_address_step2, null)
        builder.setView(dialogViewNew)
        alertDialogNew = builder.create()
        alertDialogNew?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialogNew?.show()
    }

    /************************* SHOW ALL MY ADDRESS  ***********/
    private fun showAllMyAddress(listMyAddress: ArrayList<AllMyAddressResult.AllMyAddressInfoResult>?) {
        infoTypeAddressList.clear()
        // Each row gets the step-two dialog and this activity twice. Taps on a row come back
        // through onInfo.
        for (i in listMyAddress!!) {
            infoTypeAddressList.add(
                TypeAddress(i ,
                    alertDialogNew , this , this)
            )
        }
        // Rebuilds the adapter over the refreshed list on every successful fetch.
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(dialogViewNew!!.findViewById(R.id.recyclerViewDialogAddress) , infoTypeAddressList)
    }

    /************************ SHOW ALL TIME  ******************/
    private fun showAllTime(listTime: ArrayList<TypeClockMain>) {
        infoTypeTimeList.clear()
        for (i in listTime) {
            infoTypeTimeList.add(TypeReserve(i , this))
        }
        // The first call creates the horizontal adapter. Later calls only signal an insert at
        // position 0 and scroll there.
        if (adapterRecyclerView == null) {
            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeHorrizentalRecyclerView(findViewById(R.id.recyclerViewTimes) , infoTypeTimeList)
        } else {
            adapterRecyclerView!!.notifyItemInserted(0)
            findViewById<RecyclerView>(R.id.recyclerViewTimes).scrollToPosition(0)
        }
    }

    /*************INTERFACE FOR CANCEL TIME */
    fun deleteTime(model: TypeReserve) {
        // Finds the tapped slot's index by equality. The slot's model is marked unselected, moved
        // from the shared clock list to the deleted list, and dropped from this screen's list. The
        // removal is then notified and both prices are recomputed.
        if (infoTypeTimeList.size != 0) {
            var position=0
            infoTypeTimeList.forEachIndexed{index, reserve ->
                if (reserve == model){
                    position=index
                }
            }
            infoTypeTimeList[position].model.isSelect=false

            CalendarActivity.listTeachrClockDeleted?.add(infoTypeTimeList[position].model)
            // Removing it from the shared list keeps setListClockBody from sending this slot.
            CalendarActivity.listTeachrClock?.remove(infoTypeTimeList[position].model)

            infoTypeTimeList.remove(model)

            if (adapterRecyclerView != null) {
                adapterRecyclerView!!.notifyItemRemoved(position)
            }
            if (adapterRecyclerView != null) {
                adapterRecyclerView!!.notifyDataSetChanged()
            }

            val tvTotalPrice=findViewById<AppCompatTextView>(R.id.tvTotalPriceReserve)
            tvTotalPrice.text=Utils.formatPrice(infoTypeTimeList.size * digitsOnly(findViewById<AppCompatTextView>(R.id.tvSecondPrice).text.toString()).toInt()).toString() + " تومان "

            if (resultAddress == null) {
                // Without a listed address the place price shows "0". Otherwise it is the slot
                // count times price, e.g. 3 slots at "50000" gives 150000.
                findViewById<AppCompatTextView>(R.id.tvPlacePriceReserve)?.text="0"
            }else {
                findViewById<AppCompatTextView>(R.id.tvPlacePriceReserve)?.text =
                    StringBuilder().append(Utils.formatPrice(infoTypeTimeList.size * price!!.toInt()).toString()).append(" تومان ").toString()
            }
        }
        // Removing the last slot leaves the screen.
        if (infoTypeTimeList.size==0){
            onBackPressed()
        }
    }

    /************************* SET THE POSITION ADDRESS  *******************/
    override fun onInfo(info: AllMyAddressResult.AllMyAddressInfoResult) {
        // Called by a TypeAddress row. It shows the address card with location, address, phone and
        // the per-session place price, then binds the map and final buttons to this address.
        resultAddress =info
        if (info==null){
            findViewById<CardView>(R.id.cardNoAddress).visibility=View.VISIBLE
            findViewById<CardView>(R.id.cardYesAddress).visibility=View.GONE
            findViewById<AppCompatTextView>(R.id.btnChangeAddress).visibility=View.GONE
        }else {
            findViewById<CardView>(R.id.cardNoAddress).visibility = View.GONE
            findViewById<CardView>(R.id.cardYesAddress).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.btnChangeAddress).visibility=View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvMainLocation).text =
                StringBuilder().append(resultAddress!!.stateName).append(" ، ").append(resultAddress!!.cityName).append(" ، ").append(resultAddress!!.districtName).toString()
            findViewById<AppCompatTextView>(R.id.tvMainAddress).text = resultAddress!!.address
            findViewById<AppCompatTextView>(R.id.tvMainPhone).text = resultAddress!!.phoneNumber
            findViewById<AppCompatTextView>(R.id.tvMainPricePlace).text =StringBuilder().append(Utils.formatPrice(price!!.toInt()).toString()).append(" تومان ").toString()
        }

        // The string "0.0" stands for a missing latitude, and the map button is hidden in that
        // case.
        if (info.lat=="0.0"){
            findViewById<AppCompatTextView>(R.id.btnMap).visibility=View.GONE
        }else{
            findViewById<AppCompatTextView>(R.id.btnMap).visibility=View.VISIBLE
        }
        findViewById<AppCompatTextView>(R.id.btnMap).setOnClickListener {
            val intent=Intent(this , MapActivity::class.java)
            intent.putExtra("latInfo" , info.lat)
            intent.putExtra("lngInfo" , info.lon)
            startActivity(intent)
        }

        val btnSetForReserve: AppCompatButton = findViewById(R.id.btnFinalOkReserve)
        // Replaces the onCreate handler. The final dialog opens only when an address, at least one
        // slot and the adapter all exist.
        btnSetForReserve.setOnClickListener {
            if (resultAddress==null || infoTypeTimeList.size==0 || adapterRecyclerView==null){
                Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorReserve) , "ابتدا آدرس و زمان کلاس را مشخص نمایید." , Snackbar.LENGTH_LONG).show()
            }else {
                initDialogFinal(info.id!!)
            }
        }

        // Total place price for all remaining slots at the fetched per-session price.
        findViewById<AppCompatTextView>(R.id.tvPlacePriceReserve)?.text =StringBuilder().append(Utils.formatPrice(infoTypeTimeList.size * price!!.toInt()).toString()).append(" تومان ").toString()
    }
    /********************* SET Address value *************/
    private fun setAddressValue(info: AddressResult) {
        // Clearing resultAddress makes later slot deletions show a place price of "0", in line
        // with the "0" shown here for an added address.
        modelAddress=info
        resultAddress = null
        if (info == null) {
            findViewById<CardView>(R.id.cardNoAddress).visibility = View.VISIBLE
            findViewById<CardView>(R.id.cardYesAddress).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.btnChangeAddress).visibility = View.GONE
        } else {
            findViewById<CardView>(R.id.cardNoAddress).visibility = View.GONE
            findViewById<CardView>(R.id.cardYesAddress).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.btnChangeAddress).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvMainLocation).text =
                StringBuilder().append(modelAddress!!.stateName).append(" ، ").append(modelAddress!!.cityName).append(" ، ").append(modelAddress!!.districtName).toString()
            findViewById<AppCompatTextView>(R.id.tvMainAddress).text = modelAddress!!.address
            findViewById<AppCompatTextView>(R.id.tvMainPhone).text = modelAddress!!.phoneNumber
            findViewById<AppCompatTextView>(R.id.tvMainPricePlace).text = "0 تومان"
        }

        if (info.latitude=="0.0"){
            findViewById<AppCompatTextView>(R.id.btnMap).visibility=View.GONE
        }else{
            findViewById<AppCompatTextView>(R.id.btnMap).visibility=View.VISIBLE
        }
        findViewById<AppCompatTextView>(R.id.btnMap).setOnClickListener {
            val intent=Intent(this , MapActivity::class.java)
            intent.putExtra("latInfo" , info.latitude)
            intent.putExtra("lngInfo" , info.longitude)
            startActivity(intent)
        }

        val btnSetForReserve: AppCompatButton = findViewById(R.id.btnFinalOkReserve)
        btnSetForReserve.setOnClickListener {
            // Only modelAddress is checked here, so this path does not recheck the slot list
            // before opening the final dialog.
            if (modelAddress==null){
                Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorReserve) , "ابتدا آدرس و زمان کلاس را مشخص نمایید." , Snackbar.LENGTH_LONG).show()
            }else {
                initDialogFinal(info.id!!)
            }
        }

        findViewById<AppCompatTextView>(R.id.tvPlacePriceReserve)?.text = "0 تومان"
    }
    /************** INIT DIALOG FOR FINISH *******************/
    private fun initDialogFinal(addressId: String) {
        val builder = AlertDialog.Builder(this)
        dialogViewComment = layoutInflater.inflate(R.layout.dialog_comment_reserve ,null)
        builder.setView(dialogViewComment)
        alertDialogReserve = builder.create()

        val btnOk: AppCompatButton = dialogViewComment!!.findViewById(R.id.btnOkReserve)
        btnOk.setOnClickListener {
            // Hides the keyboard from the description field before the request starts.
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(dialogViewComment!!.findViewById<AppCompatEditText>(R.id.etDescriptionReserve).windowToken , 0)
            reserveBody.token= Utils.getToken(this)
            // The person count is read from the label that the student-count buttons keep updated.
            reserveBody.personCount=findViewById<AppCompatTextView>(R.id.tvStudentsCount).text.toString().toInt()
            // Fills both lists in reserveBody. It must run before reserve, which sends the body as
            // it stands.
            setListClockBody(addressId)
            reserve()
        }
        val btnCancel: AppCompatButton = dialogViewComment!!.findViewById(R.id.btnCancelReserve)
        btnCancel.setOnClickListener {
            alertDialogReserve!!.dismiss()
        }

        alertDialogReserve?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialogReserve!!.show()
    }

    /******************** DO REQUEST FOR RESERVE *******************/
    private fun reserve() {
        // The progress bar stays visible until one of the handled response codes or an error hides
        // it.
        dialogViewComment!!.findViewById<LinearLayoutCompat>(R.id.progressBarFinalReserve).visibility=View.VISIBLE
        ServiceHelper.classReserve(reserveBody , object : io.reactivex.Observer<UpdateTokenResult>{
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(response: UpdateTokenResult) {
                // Responses are acted on only while the final button is found in the layout. Codes
                // 0, 1 and 2 are handled; any other code leaves the progress bar visible and shows
                // nothing.
                if (findViewById<AppCompatButton>(R.id.btnFinalOkReserve)!=null) {
                    when (response.code) {
                        0->{
                            dialogViewComment!!.findViewById<LinearLayoutCompat>(R.id.progressBarFinalReserve).visibility=View.GONE
                            Toast.makeText(this@ReserveActivity , response.message , Toast.LENGTH_SHORT).show()
                            alertDialogReserve!!.dismiss()
                            // Closes this screen, then the stored calendar, details and home
                            // screens, and then opens RequestsActivity.
                            finish()
                            calendarActivity?.finish()
                            detailsTeacherActivity?.finish()
                            homeActivity?.finish()
                            val intent=Intent(this@ReserveActivity , RequestsActivity::class.java)
                            startActivity(intent)
                        }
                        1->{
                            dialogViewComment!!.findViewById<LinearLayoutCompat>(R.id.progressBarFinalReserve).visibility=View.GONE
                            Toast.makeText(this@ReserveActivity , response.message , Toast.LENGTH_SHORT).show()
                        }
                        2->{
                            dialogViewComment!!.findViewById<LinearLayoutCompat>(R.id.progressBarFinalReserve).visibility=View.GONE
                            Toast.makeText(this@ReserveActivity , response.message , Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                // Both the view and its progress bar are checked before hiding, since the error
                // may arrive when the comment dialog was never built.
                if (dialogViewComment!=null && dialogViewComment!!.findViewById<LinearLayoutCompat>(R.id.progressBarFinalReserve)!=null) {
                    dialogViewComment!!.findViewById<LinearLayoutCompat>(R.id.progressBarFinalReserve).visibility = View.GONE
                }
                Toast.makeText(this@ReserveActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
            }
        })
    }
    /*********** SEt LISTS for ADD *************/
    private fun setListClockBody(addressId: String) {
        // Walks the whole shared clock list, not this screen's rows. Each TypeClockStudent adds a
        // free-slot entry with date and times, plus a request with an empty clock id. Each
        // TypeClock adds a request carrying its model id. Other types are skipped, and every
        // request gets the same description and address.
        val listAll=ArrayList<ReserveBody.RegisterRequestObjectList>()
        val listDeleted=ArrayList<ReserveBody.EmptyClockList>()
        for (i in CalendarActivity.listTeachrClock!!){
            if (i is TypeClockStudent){
                val model=ReserveBody.EmptyClockList()
                model.date=i.model?.milladiDate
                model.startTime=i.model?.startTime
                model.endTime=i.model?.endTime
                listDeleted.add(model)
                listAll.add(ReserveBody.RegisterRequestObjectList(
                    modelInfoTeacher!!.teacherId!! , modelLessonTeacher!!.courseId!! , ""
                    , dialogViewComment!!.findViewById<AppCompatEditText>(R.id.etDescriptionReserve).text.toString() , addressId))
            }else if (i is TypeClock){
                listAll.add(ReserveBody.RegisterRequestObjectList(
                    modelInfoTeacher!!.teacherId!! , modelLessonTeacher!!.courseId!! ,  i.model!!.id!!
                    , dialogViewComment!!.findViewById<AppCompatEditText>(R.id.etDescriptionReserve).text.toString() , addressId))
            }
        }
        // Both lists are replaced rather than appended to, so repeated OK taps do not duplicate
        // entries.
        reserveBody.registerRequestObjectList=listAll
        reserveBody.emptyClockList=listDeleted
    }

    // Converts Persian digits and strips everything but 0-9
    private fun digitsOnly(str: String): String {
        return Utils.persianToEnglish(str).replace("[^0-9]".toRegex() , "")
    }

    /**
     * Progress hooks from BaseActivity do nothing here. This screen shows its own progress bars
     * inside its dialogs.
     */
    override fun showProgressBar() {

    }

    override fun hideProgressBar() {

    }

    /**
     * Acts only on RESULT_OK with data for request 3000. It closes step one and shows the returned
     * address through setAddressValue. The cast throws if "modelReserve" is missing.
     */
    override fun onActivityResult(requestCode: Int , resultCode: Int , data: Intent?) {
        super.onActivityResult(requestCode , resultCode , data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 3000) {
                alertDialog?.dismiss()
                val modelReserve = data.extras?.getSerializable("modelReserve") as AddressResult
                setAddressValue(modelReserve)
                Log.e("aaa" , "")
            }
        }
    }

    /**
     * A concrete ArrayList of TeacherClock with no added members.
     */
    class TeacherClockSerializable : ArrayList<TeacherClock>()
}
