/*
 * Starts the second worksheet step. It copies six string extras from the launching intent (amount,
 * board, Id, product_code, product_name, product_desc) into WorkSheet2ndFragment's arguments under
 * the same keys and places the fragment in common_container.
 */
package com.brasaren.language.ui.worksheet

import android.os.Bundle

import androidx.core.os.bundleOf

import com.brasaren.language.R

import com.brasaren.language.ui.worksheets.WorkSheet2ndFragment
import com.brasaren.language.core.base.BaseActivity

class  WorkSheet2ndActivity : BaseActivity(){

    override fun getLayout(): Int = R.layout.common_container_with_app_bar
    override fun getMenuResId(): Int = 0

    override fun initView(savedInstanceState: Bundle?) {

        val amount = intent.getStringExtra("amount")
        val board = intent.getStringExtra("board")
        val id = intent.getStringExtra("Id")
        val pro = intent.getStringExtra("product_code")
        val proName = intent.getStringExtra("product_name")
        val pos = intent.getStringExtra("product_desc")
        // The fragment is built on every call, but it is only attached on first creation. Any
        // missing extra becomes a null value in the bundle.
        val fragment = WorkSheet2ndFragment()
        fragment.arguments =bundleOf("amount" to amount,"board" to board,"Id" to id,"product_code" to pro, "product_desc" to pos,"product_name" to proName)
        // Added only on first creation; after recreation the fragment manager restores
        // the existing one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, fragment)
                .commit()
        }
    }
}
