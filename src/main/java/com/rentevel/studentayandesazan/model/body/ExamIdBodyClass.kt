/*
 * ArrayList of ExamIdBody in which each override only calls the ArrayList version, so it behaves
 * as a plain list.
 */
package com.rentevel.studentayandesazan.model.body

class ExamIdBodyClass : ArrayList<ExamIdBody>(){
    /**
     * ExamIdBody is not a data class, so contains, remove and indexOf compare references. Two
     * entries with the same questionId still count as different elements.
     */
    override fun contains(element: ExamIdBody): Boolean {
        return super.contains(element)
    }

    override fun remove(element: ExamIdBody): Boolean {
        return super.remove(element)
    }

    override fun indexOf(element: ExamIdBody): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ExamIdBody): Int {
        return super.lastIndexOf(element)
    }

    override fun removeAt(index: Int): ExamIdBody {
        return super.removeAt(index)
    }

    override val size: Int
        get() = super.size
}
