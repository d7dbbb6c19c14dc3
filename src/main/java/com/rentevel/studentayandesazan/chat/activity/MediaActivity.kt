/*
 * Shows a single image: the URL from the "URLIMAGE" extra is handed to the load extension on the
 * image view, under a black status bar.
 */
package com.rentevel.studentayandesazan.chat.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.load
import com.rentevel.studentayandesazan.ui.activity.BaseActivity

class MediaActivity : BaseActivity.MotherActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media)
        if (Build.VERSION.SDK_INT >= 21) {
            val window = this.window
            // statusBarColor only takes effect while the window draws its system bar backgrounds,
            // so this flag is set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.BLACK
        }
        val extras = intent?.extras
        val url = extras?.getString("URLIMAGE")
        val imageView = findViewById<AppCompatImageView>(R.id.image)
        imageView.load(url)

    }
}
