/*
 * Builds a text-input dialog prefilled from the fragment arguments. When the user confirms, it
 * writes the entered text into the hosting activity's address field. It never reads that field
 * back.
 */
package app.register.location

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.brasaren.language.R

/** Lets the user correct the geocoded address; the result goes into the form's address field. */
class AddressDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: Bundle()
        // Skips missing or empty parts and joins the rest with a comma and a space: address "A",
        // city "B", empty state and pincode "C" give "A, B, C".
        val prefill = listOf("address", "city", "state", "pincode")
            .mapNotNull { args.getString(it)?.takeIf { v -> v.isNotEmpty() } }
            .joinToString(", ")
        return MaterialDialog(requireContext()).apply {
            // With allowEmpty false, blank input is not accepted. If the activity has no such
            // view, nothing is written.
            input(prefill = prefill, allowEmpty = false) { _, text ->
                activity?.findViewById<EditText>(R.id.txt_address)?.setText(text)
            }
            positiveButton(android.R.string.ok)
            negativeButton(android.R.string.cancel)
        }
    }
}
