/*
 * Keeps one fragment back stack per tab index and shows the top of the current tab's stack in a
 * single container. Call addStackNumber and addContainer first: add indexes containerStack and
 * reads layout!!. add(position, fragment) chooses the current tab, and add(fragment), remove and
 * removeAllFragmentTab all work on that tab. Every transaction uses commitNow, so the container
 * has changed by the time a call returns.
 */
package com.rentevel.studentayandesazan.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class EasyFragmentManager(private val fragmentManager: FragmentManager) {
    private var layout: Int? = null
    private val containerStack: ArrayList<ArrayList<Fragment?>> = ArrayList()


    /**
     * Index of the current tab. It stays -1 until add(position, fragment) sets it, so the other
     * operations need that call first.
     */
    private var position = -1

    /**
     * Appends that many empty stacks. For example, calling with 3 gives tabs 0, 1 and 2, and a
     * second call adds more after them.
     */
    fun addStackNumber(number: Int): EasyFragmentManager {
        for (i in 0 until number) {
            containerStack.add(ArrayList())
        }
        return this
    }

    fun addContainer(id: Int): EasyFragmentManager {
        layout = id
        return this
    }

    fun add(position: Int, fragment: Fragment) {
        this.position = position

        // If the fragment is already in the stack, it is not pushed again. Instead, the current
        // top of the stack is shown.
        if (containerStack[position].filter { it == fragment }.isEmpty()) {
            containerStack[position].add(fragment)
            fragmentManager.beginTransaction()
                .replace(layout!!, fragment, fragment.tag).commitNow()
        } else {
            replace()
        }
    }

    fun add(fragment: Fragment) {
        if (containerStack[position].filter { it == fragment }.isEmpty()) {
            containerStack[position].add(fragment)
            fragmentManager.beginTransaction()
                .replace(layout!!, fragment, fragment.tag)
                .commitNow()
        } else {
            replace()
        }

    }

    private fun replace() {
        // Re-shows the top fragment of the current stack, so that stack must not be empty.
        containerStack[position][getSizeStack(position) - 1]!!.run {

            this@EasyFragmentManager.fragmentManager.beginTransaction()
                .replace(layout!!, this, tag)
                .commitNow()

        }

    }

    /**
     * Pops the top fragment and then shows the one now on top. It does nothing when a single
     * fragment remains, so the root of the tab is kept.
     */
    fun remove() {
        if (containerStack[position].size != 1) {
            fragmentManager.beginTransaction()
                .remove(containerStack[position][getSizeStack(position) - 1]!!)
                .commitNow()
            removeStack()
            replace()
        }

    }

    fun removeAllFragmentTab() {
        if (containerStack[position].size != 1) {
            // Runs size minus one times and removes the top each time. For example, a stack of 4
            // loses 3 and keeps its root. The root is not shown again here.
            for (i in 1 until containerStack[position].size) {
                fragmentManager.beginTransaction()
                    .remove(containerStack[position][getSizeStack(position) - 1]!!)
                    .commitNow()
                removeStack()
            }
        }

    }

    private fun getSizeStack(position: Int): Int {
        return containerStack[position].size
    }

    private fun removeStack() {
        // Clears the slot and then removes it, so the stack shrinks by one.
        containerStack[position][getSizeStack(position) - 1] = null
        containerStack[position].removeAt(getSizeStack(position) - 1)
    }
}
