package com.calririx.rentevel.filepickerdabir.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calririx.rentevel.filepickerdabir.filter.entity.BaseFile
import com.rentevel.studentayandesazan.R
import java.io.File

/**
 * Lists the device's files of one kind and lets the user tick up to "MaxNumber" of them (1 when not
 * given). Done answers RESULT_OK with the ticked files under the kind's result key; with nothing
 * ticked, or on back, the pick is cancelled. "Suffix", when given, keeps only names ending in one
 * of its extensions (without the dot, any case). All files are shown in one list.
 */
abstract class BaseFilePickActivity<T : BaseFile> : AppCompatActivity() {

    companion object {
        const val MAX_NUMBER = "MaxNumber"
        const val SUFFIX = "Suffix"
    }

    /** The extra the picked files are answered under. */
    protected abstract val resultKey: String

    /** The files of this kind on the device. */
    protected abstract fun loadFiles(suffixes: Array<String>?): ArrayList<T>

    private val files = ArrayList<T>()
    private val selected = ArrayList<T>()
    private var maxNumber = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_pick)
        maxNumber = intent.getIntExtra(MAX_NUMBER, 1)

        val list = findViewById<RecyclerView>(R.id.rvFilePick)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = FileAdapter()
        // The files are looked up off the main thread, as walking the storage can take long.
        Thread {
            val loaded = loadFiles(intent.getStringArrayExtra(SUFFIX))
            runOnUiThread {
                files.addAll(loaded)
                list.adapter?.notifyDataSetChanged()
            }
        }.start()
        findViewById<Button>(R.id.btnFilePickDone).setOnClickListener {
            if (selected.isEmpty()) {
                setResult(Activity.RESULT_CANCELED)
            } else {
                setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(resultKey, selected))
            }
            finish()
        }
    }

    /** Rows of a MediaStore collection, newest first, as files of this kind. */
    protected fun queryMedia(uri: Uri, suffixes: Array<String>?, create: () -> T): ArrayList<T> {
        val found = ArrayList<T>()
        val projection = arrayOf(
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE
        )
        contentResolver.query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")
            ?.use { cursor ->
                while (cursor.moveToNext()) {
                    val path = cursor.getString(0) ?: continue
                    val name = cursor.getString(1) ?: File(path).name
                    if (accepts(name, suffixes)) {
                        val file = create()
                        file.path = path
                        file.name = name
                        file.size = cursor.getLong(2)
                        found.add(file)
                    }
                }
            }
        return found
    }

    protected fun accepts(name: String, suffixes: Array<String>?): Boolean =
        suffixes == null || suffixes.any { name.endsWith(".$it", ignoreCase = true) }

    private inner class FileAdapter : RecyclerView.Adapter<FileHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FileHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_file_pick, parent, false) as CheckBox
        )

        override fun getItemCount() = files.size

        override fun onBindViewHolder(holder: FileHolder, position: Int) {
            val file = files[position]
            holder.box.setOnCheckedChangeListener(null)
            holder.box.text = file.name
            holder.box.isChecked = selected.contains(file)
            holder.box.setOnCheckedChangeListener { box, checked ->
                when {
                    !checked -> selected.remove(file)
                    selected.size < maxNumber -> selected.add(file)
                    else -> {
                        box.isChecked = false
                        Toast.makeText(
                            this@BaseFilePickActivity,
                            getString(R.string.file_pick_max, maxNumber),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    private class FileHolder(val box: CheckBox) : RecyclerView.ViewHolder(box)
}
