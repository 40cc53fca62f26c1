// Stand-in for rilixtech CountryCodePicker: shows the selected country's calling code; a tap opens a country list.
package com.rilixtech

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

class Country(val iso: String, val phoneCode: String, val name: String)

class CountryCodePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun interface OnCountryChangeListener {
        fun onCountrySelected(selectedCountry: Country)
    }

    private val countries: List<Country> by lazy {
        val util = PhoneNumberUtil.getInstance()
        util.supportedRegions.map { iso ->
            Country(iso.lowercase(Locale.ROOT), util.getCountryCodeForRegion(iso).toString(), Locale("", iso).displayCountry)
        }.sortedBy { it.name }
    }
    private var selected: Country
    private var listener: OnCountryChangeListener? = null

    init {
        val region = Locale.getDefault().country.lowercase(Locale.ROOT)
        selected = countries.firstOrNull { it.iso == region } ?: countries.first { it.iso == "us" }
        showSelected()
        setOnClickListener {
            AlertDialog.Builder(context)
                .setItems(countries.map { "${it.name} (+${it.phoneCode})" }.toTypedArray()) { _, which ->
                    selected = countries[which]
                    showSelected()
                    listener?.onCountrySelected(selected)
                }
                .show()
        }
    }

    private fun showSelected() {
        text = "+${selected.phoneCode} ${selected.iso.uppercase(Locale.ROOT)}"
    }

    fun setOnCountryChangeListener(listener: OnCountryChangeListener) {
        this.listener = listener
    }

    fun getFullNumberWithPlus(): String = "+${selected.phoneCode}"
}
