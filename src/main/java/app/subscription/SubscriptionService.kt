/*
 * Declares Retrofit calls for plans, activity lists, discounts and coupon redemption. User
 * subscriptions arrive as an Observable and the rest as Singles. The companion ServiceFactory
 * fixes the base address, and ListResponse wraps the responseList field that several replies
 * share.
 */
package app.subscription

import app.core.network.ServiceFactory
import app.main.model.ActivityModel
import app.subscription.model.ProductDiscountResponse
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Plans, prices and coupons (stand-in paths: the tree names no endpoint for them). */
interface SubscriptionService {

    companion object : ServiceFactory<SubscriptionService>("https://ecommerce-api.example/flaskapp/", SubscriptionService::class.java)

    @GET("subscription/user/{userId}")
    fun getUserSubscriptions(@Path("userId") userId: String): Observable<Subscription.Response>

    @GET("subscription/activities/{dashboardId}")
    fun getActivities(@Path("dashboardId") dashboardId: String): Single<ListResponse<List<ActivityModel>>>

    @GET("subscription/discount/{userId}/{productId}")
    fun getDiscount(@Path("userId") userId: String, @Path("productId") productId: String): Single<ProductDiscountResponse>

    /**
     * Sends the body as a map of strings. The reply's responseList holds a single string.
     */
    @POST("subscription/coupon/redeem")
    fun redeemCoupon(@Body request: Map<String, String>): Single<ListResponse<String>>

    class ListResponse<T>(val responseList: T? = null)
}
