package com.rentevel.studentayandesazan.chat.fragment

import io.reactivex.functions.Consumer

/**
 * Opens the fragment's image picker only when the permission result is true; a denial does
 * nothing.
 */
class StoragePermissionConsumer(private val fragment: ChatFragment) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        if (t)
            fragment.openImageFolder()
    }

}
