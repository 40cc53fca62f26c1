/*
 * Callbacks that a row of the answer-sheet list sends up to its screen.
 */
package evaluation

/** What a row of a test's answer sheets reports: its marks tapped, its sheet switched to checked. */
interface ResultActionListener {
    fun onMarksClicked(marks: String, remarks: String, sheetId: Int, examId: String)
    fun onSheetChecked(sheetKey: String, sheetId: Int)
}
