/*
 * Opens a local file in an installed app chosen by the MIME type, which is looked up from the
 * given extension rather than from the file's own name. From API 24 the file goes out as a content
 * URI from the FileProvider whose authority is the package name plus ".provider", and older
 * versions use a file URI. When no app can handle the intent, a Toast is shown instead.
 */
package com.calririx.rentevel.filepickerdabir

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File

object FileHelper {

    fun openFile(context: Context, physicPath: String, typeFile:String) {
        val file = File(physicPath)
        val mime = MimeTypeMap.getSingleton()
        val intent = Intent(Intent.ACTION_VIEW)
        val extension=typeFile
        // Null when the extension is unknown, and the intent then carries no type.
        val type = mime.getMimeTypeFromExtension(extension)

        // From API 24 on, files are shared through the app's FileProvider
        if (Build.VERSION.SDK_INT >= 24) {
           val uri =
                FileProvider.getUriForFile(
                    context,
                    context.applicationContext.packageName + ".provider",
                    file
                )
            intent.setDataAndType(uri, type)

        } else {
            intent.setDataAndType(Uri.fromFile(file), type)
        }

        // The two flags are separate bits, so adding them equals combining them. The new-task flag
        // is needed because the context need not be an Activity.
        intent.flags =
            Intent.FLAG_GRANT_READ_URI_PERMISSION + Intent.FLAG_ACTIVITY_NEW_TASK

        try {
            context.startActivity(intent)

        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No Application found ", Toast.LENGTH_LONG).show()
        }
    }

}
