/*
 * Shows a file list for FilesActivity.teacherId in a RecyclerView and lets the user narrow it with
 * a typed title and a file-type filter chosen in a dialog. The list is fetched through
 * ServiceHelper only after a network check passes and Fetch has returned its stored downloads.
 * mainListFiles holds the full fetched list, and listFiles is the filtered copy the adapter
 * displays; each filter pass rebuilds listFiles from mainListFiles and then notifies the adapter.
 * onResume and the try-again button both run checkInternet, which requests the list only while
 * isEmptyListFile is false. The Rx subscription is kept in listFilesDisposable and disposed in
 * onDestroyView.
 */
package com.rentevel.studentayandesazan.ui.fragment.files

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.service.ResultParent
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.FilesActivity
import com.rentevel.studentayandesazan.ui.type.files.TypeFiles
import com.rentevel.studentayandesazan.util.MainDialog
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2core.Func
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import java.util.Locale

/**
 * Acts as the search field's editor-action listener; the filtering itself is driven by a
 * TextWatcher registered in onViewCreated.
 */
class FilesFragment : Fragment(),
    TextView.OnEditorActionListener {
    private var alertDialog: AlertDialog? = null
    /**
     * Holds the current list subscription. onSubscribe replaces it, and it is disposed when the
     * view is destroyed.
     */
    private var listFilesDisposable: Disposable? = null
    /**
     * Stays null until a non-empty result arrives and is reset to null at the start of every
     * non-null response, so filter passes before then update only the lists.
     */
    var adapter: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    /**
     * Becomes true once any non-null result arrives, even an empty one; after that, checkInternet
     * no longer requests the list.
     */
    private var isEmptyListFile = false
    /**
     * Assigned only inside the Fetch callback in checkInternet, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listDownload: List<Download>
    /**
     * The latest text of the search field, reapplied when the filter dialog's delete button clears
     * the type filter.
     */
    private var lastSearch = ""
    /**
     * The same list instance is handed to the adapter, so it is mutated in place rather than
     * reassigned.
     */
    var listFiles = arrayListOf<DataItemBase<Any>>()
    /**
     * The unfiltered result that every filter pass starts from.
     */
    var mainListFiles = arrayListOf<DataItemBase<Any>>()

    // "-1" means no file type filter
    internal var fileTypeFilter = "-1"
    /**
     * Prefills the dialog's title field; it is set from the search field on Apply, from lastSearch
     * on delete, and cleared on each fetch.
     */
    internal var titleSearchFilter = ""

    /**
     * On the keyboard's search key this only hides the soft keyboard and consumes the event,
     * because results already update on every edit. Other actions return false so default handling
     * continues.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
            val inputMethodManager = requireContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(requireView().windowToken, 0)
            return true
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_files, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatEditText>(R.id.textFilter)
            .setOnEditorActionListener(this@FilesFragment)

        // A new dialog is built on every tap so its radio buttons and title reflect the current
        // filter values.
        requireView().findViewById<AppCompatImageButton>(R.id.btnFilter)
            .setOnClickListener {
                alertDialogFilter?.cancel()
                alertDialogFilter = getDialogFilter()
                alertDialogFilter?.show()
            }

        requireView().findViewById<AppCompatImageView>(R.id.btnClearTextFilter)
            .setOnClickListener {
                // Clearing the text fires afterTextChanged, which reruns searchFile with an empty
                // string and shows every file matching the type filter.
                requireView().findViewById<AppCompatEditText>(R.id.textFilter).setText("")
            }

        requireView().findViewById<AppCompatEditText>(R.id.textFilter)
            .addTextChangedListener(object : TextWatcher {
                // Runs after each edit, so typing "ab" filters twice, first with "a" and then with
                // "ab".
                override fun afterTextChanged(s: Editable?) {
                    lastSearch = s.toString()
                    searchFile(lastSearch)
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }
            })

        requireView().findViewById<AppCompatButton>(R.id.btnTryAgainFiles)
            .setOnClickListener {
                checkInternet()
            }
    }

    /**
     * Keeps items whose trimmed, lowercased fileName contains the trimmed, lowercased s, and also
     * requires fileType to equal fileTypeFilter unless it is "-1". For example, s " Doc " with
     * filter "1" keeps a type "1" file named "MyDoc.pdf". An empty s matches every name. Each item
     * must be a TypeFiles with a non-null fileName, otherwise the cast or !! throws.
     */
    private fun searchFile(s: String) {
        // Starting from the full list makes each search apply to all fetched files, not to the
        // previous filtered result.
        listFiles.clear()
        listFiles.addAll(mainListFiles)
        if (fileTypeFilter != "-1") {
            val list = listFiles.asSequence()
                .filter { (it as TypeFiles).model.fileType == fileTypeFilter }
                .filter { (it as TypeFiles).model.fileName!!.trim().lowercase(Locale.getDefault())
                    .contains(s.trim().lowercase(Locale.getDefault())) }
                .toList()
            listFiles.clear()
            listFiles.addAll(list)
        } else {
            val list = listFiles.filter { (it as TypeFiles).model.fileName!!.trim().lowercase(Locale.getDefault())
                .contains(s.trim().lowercase(Locale.getDefault())) }
            listFiles.clear()
            listFiles.addAll(list)
        }
        // Nothing is notified while adapter is still null.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Requests the list with the stored token. Errors show a toast, and a null result is ignored.
     */
    private fun getListFile() {
        ServiceHelper.getListFiles(
            Utils.getToken(requireContext()),
            FilesActivity.teacherId,
            object : Observer<ResultParent.ListFileResult> {
                override fun onError(e: Throwable) {
                    this@FilesFragment.toast(
                        "خطا در برقراری ارتباط با سرور"
                    )
                }

                override fun onNext(response: ResultParent.ListFileResult) {
                    if (response.result != null) {
                        // Set before the emptiness check, so an empty list also stops later
                        // requests from checkInternet.
                        isEmptyListFile = true
                        adapter = null

                        if (!response.result!!.isEmpty()) {
                            requireView().findViewById<LinearLayoutCompat>(R.id.lottieEmptyIcon)
                                ?.let {
                                    it.hide()
                                }

                            listFiles.clear()
                            mainListFiles.clear()
                            // Two separate TypeFiles are built per entry so the full and displayed
                            // lists share no item objects. A null entry throws at it!!.
                            response.result!!.forEach {
                                listFiles.add(TypeFiles(it!!, this@FilesFragment))
                                mainListFiles.add(TypeFiles(it, this@FilesFragment))
                            }
                            // Fresh data resets both filters and shows the list unfiltered,
                            // although the text in the search field is left as it was.
                            fileTypeFilter = "-1"
                            titleSearchFilter = ""
                            // Binds the adapter to listFiles itself, so later in-place edits plus
                            // notifyDataSetChanged update the display.
                            adapter = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                                requireView().findViewById<RecyclerView>(R.id.recyclerView),
                                listFiles
                            )
                        } else {
                            requireView().findViewById<LinearLayoutCompat>(R.id.lottieEmptyIcon)
                                ?.let {
                                    it.show()
                                }

                            // For an empty result the server's message is shown, and a null
                            // message throws at !!.
                            requireView().findViewById<AppCompatTextView>(R.id.tvAlertMessage)
                                ?.let {
                                    it.text = response.message!!
                                }
                        }
                    }
                }

                override fun onComplete() {

                }

                // Disposes the previous subscription before storing the new one, so only the
                // latest request is tracked.
                override fun onSubscribe(d: Disposable) {
                    listFilesDisposable?.dispose()
                    listFilesDisposable = d
                }
            })
    }

    internal var alertDialogFilter: AlertDialog? = null
    /**
     * The radio choice is held in tempFileType and copied into fileTypeFilter only on Apply, so
     * cancelling the dialog leaves the filters unchanged. The codes are "0" rbClip, "1"
     * rbDocument, "2" rbResume, "3" rbVoice and "-1" for none.
     */
    private fun getDialogFilter(): AlertDialog {
        val builder = AlertDialog.Builder(requireContext())

        val viewDialog =
            LayoutInflater.from(requireContext()).inflate(R.layout.dialog_file_filter, null, false)
        var tempFileType = fileTypeFilter

        viewDialog.findViewById<AppCompatEditText>(R.id.tvTitleSearch).setText(titleSearchFilter)

        // Preselects the button for the current filter. For "-1" only rbVoice is unchecked, and
        // the other buttons keep their layout state.
        when (fileTypeFilter) {
            "-1" -> viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = false
            "0" -> {
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbClip).isChecked = true
            }
            "1" -> {
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbDocument).isChecked = true
            }
            "2" -> {
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbResume).isChecked = true
            }
            "3" -> viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = true
        }

        // Each listener, when its button becomes checked, stores its code and unchecks the other
        // three buttons, which enforces single selection by hand. The unchecks fire those buttons'
        // listeners with isChecked false, which they ignore.
        viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                tempFileType = "3"
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbClip).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbDocument).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbResume).isChecked = false
            }
        }
        viewDialog.findViewById<AppCompatRadioButton>(R.id.rbClip).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                tempFileType = "0"
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbDocument).isChecked = false
                viewDialog.findViewById<AppCompatRadioButton>(R.id.rbResume).isChecked = false
            }
        }
        viewDialog.findViewById<AppCompatRadioButton>(R.id.rbDocument)
            .setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked) {
                    tempFileType = "1"
                    viewDialog.findViewById<AppCompatRadioButton>(R.id.rbClip).isChecked = false
                    viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = false
                    viewDialog.findViewById<AppCompatRadioButton>(R.id.rbResume).isChecked = false
                }
            }
        viewDialog.findViewById<AppCompatRadioButton>(R.id.rbResume)
            .setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked) {
                    tempFileType = "2"
                    viewDialog.findViewById<AppCompatRadioButton>(R.id.rbClip).isChecked = false
                    viewDialog.findViewById<AppCompatRadioButton>(R.id.rbVoice).isChecked = false
                    viewDialog.findViewById<AppCompatRadioButton>(R.id.rbDocument).isChecked = false
                }
            }

        viewDialog.findViewById<AppCompatButton>(R.id.btnApply).setOnClickListener {
            // Disabling both buttons keeps a second tap from running again before the dialog
            // closes.
            viewDialog.findViewById<AppCompatButton>(R.id.btnApply).isEnabled = false
            viewDialog.findViewById<AppCompatButton>(R.id.btnDelete).isEnabled = false

            // The title comes from the fragment's search field, not from the dialog's
            // tvTitleSearch field.
            titleSearchFilter = requireView().findViewById<AppCompatEditText>(R.id.textFilter).text.toString()
            fileTypeFilter = tempFileType

            listFiles.clear()
            listFiles.addAll(mainListFiles)
            // Unlike searchFile, this match is case-sensitive and untrimmed, so the title "doc"
            // drops a file named "MyDoc.pdf".
            if (fileTypeFilter != "-1") {
                val list = listFiles.asSequence()
                    .filter { (it as TypeFiles).model.fileType == fileTypeFilter }
                    .filter { (it as TypeFiles).model.fileName!!.contains(titleSearchFilter) }
                    .toList()
                listFiles.clear()
                listFiles.addAll(list)
            } else {
                val list = listFiles.filter { (it as TypeFiles).model.fileName!!.contains(titleSearchFilter) }
                listFiles.clear()
                listFiles.addAll(list)
            }

            alertDialogFilter?.cancel()
            adapter?.notifyDataSetChanged()
        }

        // Clears the type filter and reapplies lastSearch through searchFile, which already
        // notifies the adapter before the second notify below.
        viewDialog.findViewById<AppCompatButton>(R.id.btnDelete).setOnClickListener {
            viewDialog.findViewById<AppCompatButton>(R.id.btnApply).isEnabled = false
            viewDialog.findViewById<AppCompatButton>(R.id.btnDelete).isEnabled = false

            titleSearchFilter = lastSearch
            fileTypeFilter = "-1"
            searchFile(lastSearch)

            alertDialogFilter?.cancel()

            adapter?.notifyDataSetChanged()
        }
        builder.setView(viewDialog)
        return builder.create()
            .also {
                // The transparent window lets the layout's own background shape show.
                it.window?.setBackgroundDrawableResource(android.R.color.transparent)
            }
    }

    override fun onResume() {
        super.onResume()
        // The network and list check runs on every resume, but the list is fetched again only
        // while isEmptyListFile is false.
        checkInternet()
    }

    override fun onDestroyView() {
        listFilesDisposable?.dispose()
        listFilesDisposable = null
        super.onDestroyView()
    }

    /**
     * When online, this loads Fetch's downloads asynchronously and calls getListFile from that
     * callback, so listDownload is set before the list request is made. When offline, it shows the
     * no-internet dialog and the retry button.
     */
    private fun checkInternet() {
        if (Utils.isNetworkAvailable(requireContext())) {
            Fetch.getDefaultInstance().getDownloads(object : Func<List<Download>> {
                override fun call(downloads: List<Download>) {
                    listDownload = downloads
                    if (!isEmptyListFile)
                        getListFile()
                }
            })

            // These lines run right after the downloads request is queued, without waiting for its
            // callback.
            requireView().findViewById<AppCompatButton>(R.id.btnTryAgainFiles).hide()
            alertDialog?.dismiss()
        } else {
            MainDialog(requireContext()).showDialogNoInternet()
            requireView().findViewById<AppCompatButton>(R.id.btnTryAgainFiles).show()
        }
    }
}
