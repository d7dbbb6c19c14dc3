/*
 * Extends ArrayList of RequestIdBody, and each override only calls the ArrayList version, so list
 * behaviour is unchanged.
 */
package com.rentevel.studentayandesazan.model.body

import java.util.ArrayList

class RequestIdBodyClass : ArrayList<RequestIdBody>() {
    /**
     * RequestIdBody has no equals, so a separately built copy with the same values is not found.
     */
    override fun contains(element: RequestIdBody): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: RequestIdBody): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: RequestIdBody): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Removes only the first identical instance and returns false when none matches.
     */
    override fun remove(element: RequestIdBody): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): RequestIdBody {
        return super.removeAt(index)
    }
}
