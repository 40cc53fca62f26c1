/*
 * Retrofit interface of the worksheet service. Every call returns a Single of an Answer wrapper,
 * and the companion builds the client through ServiceFactory. The file also adds a small button
 * helper for pages built in code.
 */
package com.brasaren.language.ui.worksheets

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import app.core.network.ServiceFactory
import com.brasaren.language.ui.worksheets.model.WorkSheetAddress
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Worksheet products, scanned worksheets, addresses and orders (stand-in paths: the tree names none). */
interface WorksheetApi {
    class Product(val id: String? = null, val productCode: String? = null, val productName: String? = null,
                  val productDesc: String? = null, val amount: String? = null, val board: String? = null,
                  val videoUrl: String? = null)

    /**
     * Every payload sits in responseList, which defaults to null, so callers fall back to empty
     * values.
     */
    class Answer<T>(val responseList: T? = null)

    @GET("worksheets/products")
    fun products(): Single<Answer<List<Product>>>

    @GET("worksheets/scan/{code}")
    fun scan(@Path("code") code: String): Single<Answer<Product>>

    @GET("worksheets/addresses/{userId}")
    fun addresses(@Path("userId") userId: String): Single<Answer<List<WorkSheetAddress>>>

    @POST("worksheets/order")
    fun order(@Body order: Map<String, String?>): Single<Answer<Any>>

    companion object : ServiceFactory<WorksheetApi>("https://ecommerce-api.example/flaskapp/", WorksheetApi::class.java)
}

/**
 * Creates a button with the layout's context, wires the click handler and appends the button as
 * the last child.
 */
internal fun LinearLayout.addButton(text: String, onClick: (View) -> Unit): Button =
    Button(context).also { it.text = text; it.setOnClickListener(onClick); addView(it) }
