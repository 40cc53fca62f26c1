// Stand-in for android-otpview-pinview's OtpView: a numeric EditText limited to the item count.
package com.mukesh

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class OtpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        var count = 4
        if (attrs != null) for (i in 0 until attrs.attributeCount) {
            if (attrs.getAttributeName(i) == "itemCount") count = attrs.getAttributeIntValue(i, count)
        }
        filters = arrayOf(InputFilter.LengthFilter(count))
    }
}
