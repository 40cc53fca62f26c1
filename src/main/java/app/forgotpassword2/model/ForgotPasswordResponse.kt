/*
 * Parcelable reply to a forgot-password request, so it can be placed in a Bundle or Intent.
 */
package app.forgotpassword2.model

import android.os.Parcel
import android.os.Parcelable

/** The server's one-time password for a mobile number and the account ([insId]) it belongs to. */
class ForgotPasswordResponse(val otp: Long?, val insId: Long?) : Parcelable {
    /**
     * writeValue keeps nulls, and createFromParcel must read the two values in this same order:
     * otp, then insId.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(otp)
        dest.writeValue(insId)
    }

    override fun describeContents() = 0

    /**
     * Android finds the creator through the companion named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<ForgotPasswordResponse> {
        override fun createFromParcel(source: Parcel) = ForgotPasswordResponse(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Long::class.java.classLoader) as Long?
        )

        override fun newArray(size: Int) = arrayOfNulls<ForgotPasswordResponse>(size)
    }
}
