/*
 * Plain holder for a progress breakdown: pie segments, each with a value, label and index, plus a
 * whole-number percent.
 */
package app.curriculum.data

/** A user's progress: one pie segment per activity or state, and the overall percent. */
class CurriculumProgress(val segments: List<Segment>, val percent: Int) {
    class Segment(val value: Float, val label: String, val index: Int)
}
