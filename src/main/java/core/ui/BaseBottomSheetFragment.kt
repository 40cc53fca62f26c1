/*
 * Gives bottom-sheet dialogs an empty shared base over Material's BottomSheetDialogFragment.
 */
package core.ui

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment()
