/*
 * Declares progress-bar show and hide hooks that every activity must supply; the nested
 * MotherActivity implements both as no-ops, so its subclasses can skip them.
 */
package com.rentevel.studentayandesazan.ui.activity

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity:AppCompatActivity() {

    abstract fun showProgressBar()


    abstract fun hideProgressBar()


     abstract class MotherActivity:BaseActivity(){
         override fun hideProgressBar() {

         }

         override fun showProgressBar() {

         }

     }


}
