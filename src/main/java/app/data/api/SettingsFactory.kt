/*
 * Redeems a coupon for the current user and publishes the outcome on a PublishSubject. applyCoupon
 * emits Loading(true), Loading(false), then Success with the server's status string or Failure,
 * all on the main thread. fetchCouponCode hands out the stream, which replays nothing, so it must
 * be subscribed before applyCoupon is called.
 */
package app.data.api

import android.app.Application
import app.common.data.Resource
import app.core.network.ServiceFactory
import app.session.SessionUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import retrofit2.http.POST
import retrofit2.http.Path

/** Coupon redemption: the server answers "valid", "used" or "invalid". */
class SettingsRepository(private val application: Application) {
    interface CouponApi {
        @POST("subscription/applyCoupon/{userId}/{productCode}/{code}")
        fun applyCoupon(
            @Path("userId") userId: String,
            @Path("productCode") productCode: String,
            @Path("code") code: String
        ): Single<CouponResponse>

        /**
         * status defaults to empty when absent and is passed on unchanged as the Success value.
         */
        class CouponResponse(val status: String = "")

        /**
         * Supplies the getInstance() that applyCoupon calls.
         */
        companion object : ServiceFactory<CouponApi>("http://backend.example:8080/", CouponApi::class.java)
    }

    private val coupon = PublishSubject.create<Resource<String>>()

    fun fetchCouponCode(): Observable<Resource<String>> = coupon

    fun applyCoupon(code: String, productCode: String) {
        // The path order is user id, product code, coupon code. applyCoupon takes code first, so
        // its arguments are reordered here.
        CouponApi.getInstance().applyCoupon(SessionUtils.getUserId(application).toString(), productCode, code)
            .map<Resource<String>> { Resource.Success(it.status) }
            .onErrorReturn { Resource.Failure(it) }
            .toObservable()
            .flatMap { Observable.just(Resource.Loading(false), it) }
            .startWith(Resource.Loading(true))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(coupon::onNext)
    }
}

/**
 * Each call builds a new repository with its own coupon stream.
 */
object SettingsFactory {
    fun create(application: Application): SettingsRepository = SettingsRepository(application)
}
