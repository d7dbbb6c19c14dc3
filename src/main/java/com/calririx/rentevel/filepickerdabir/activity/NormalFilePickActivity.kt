package com.calririx.rentevel.filepickerdabir.activity

import android.os.Environment
import com.calririx.rentevel.filepickerdabir.filter.entity.NormalFile

/**
 * Picks documents: the files under the device's shared storage whose names end in one of the
 * asked extensions, newest first; answers them under "ResultPickFILE".
 */
class NormalFilePickActivity : BaseFilePickActivity<NormalFile>() {

    override val resultKey = "ResultPickFILE"

    override fun loadFiles(suffixes: Array<String>?): ArrayList<NormalFile> {
        val found = ArrayList<NormalFile>()
        Environment.getExternalStorageDirectory().walkTopDown()
            .filter { it.isFile && accepts(it.name, suffixes) }
            .sortedByDescending { it.lastModified() }
            .forEach {
                val file = NormalFile()
                file.name = it.name
                file.path = it.path
                file.size = it.length()
                found.add(file)
            }
        return found
    }
}
