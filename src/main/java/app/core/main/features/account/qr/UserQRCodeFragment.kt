/*
 * Turns the signed-in user's id into a 512-pixel square QR image when the view is created. It
 * draws the ZXing bit matrix pixel by pixel and stacks the image above the user's name.
 */
package app.core.main.features.account.qr

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.session.SessionUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/** The signed-in user's id as a QR code, with the user's name under it. */
class UserQRCodeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // One size serves both the encoding and the bitmap, so matrix cells and pixels line up one
        // to one.
        val size = 512
        val matrix = QRCodeWriter().encode(SessionUtils.getUserId(context).toString(), BarcodeFormat.QR_CODE, size, size)
        // Row-major walk: index 513 gives column 1, row 1, matching the row order createBitmap
        // expects.
        val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(ImageView(context).apply {
                setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888))
            })
            addView(TextView(context).apply { gravity = Gravity.CENTER; text = SessionUtils.getUserName(context) })
        }
    }
}
