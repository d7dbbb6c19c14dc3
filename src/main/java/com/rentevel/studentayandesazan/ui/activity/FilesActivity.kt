/*
 * Shows a screen with only a back button and keeps the teacher id from the "teacherIdComment"
 * extra in a companion field. That way the id can be read without a reference to the activity
 * instance.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.rentevel.studentayandesazan.R

class FilesActivity : BaseActivity() {


    companion object {
        /**
         * Shared by all instances and overwritten each time this activity is created.
         */
        var teacherId: String = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_files)

        intent?.getStringExtra("teacherIdComment")
        var teacherIdComment = intent?.getStringExtra("teacherIdComment")
        // The force-unwrap throws if the extra is missing, so callers must always supply it.
        teacherId = teacherIdComment!!

        var btnBackFiles = findViewById<AppCompatImageButton>(R.id.btnBackFiles)
        btnBackFiles.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
    }

    override fun hideProgressBar() {
    }

    override fun showProgressBar() {
    }
}
