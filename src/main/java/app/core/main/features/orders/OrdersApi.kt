/*
 * Retrofit endpoint for one user's orders as a Single. The companion is the factory, so
 * OrdersApi.get() returns the shared service.
 */
package app.core.main.features.orders

import app.core.main.features.orders.model.OrderList
import app.core.network.ServiceFactory
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

/** The user's orders (stand-in path: the tree names none). */
interface OrdersApi {
    @GET("orders/{userId}")
    fun orders(@Path("userId") userId: String): Single<OrderList.Response>

    companion object : ServiceFactory<OrdersApi>("https://ecommerce-api.example/flaskapp/", OrdersApi::class.java)
}
