/*
 * Gson model of a student's module progress for one activity, split into completed and unfinished
 * module lists, all defaulting to empty.
 */
package app.data.api.model

/** A student's progress on the modules of an activity: completed and started ones. */
class LevelResponse(val responseList: Progress = Progress()) {

    class Progress(val complete: List<ModuleProgress> = emptyList(), val incomplete: List<ModuleProgress> = emptyList())

    class ModuleProgress(
        val moduleId: String = "",
        val levelId: String = "",
        val completionPercentage: Int = 0,
        val assessmentScore: Int = 0,
        val completionDate: String = "",
        val activityDtls: List<ActivityValue> = emptyList()
    ) {
        val assessment: Int get() = assessmentScore
        /**
         * Returns the Int percentage typed as Any.
         */
        val completion: Any get() = completionPercentage
    }

    /**
     * value is untyped, so readers must check its runtime type.
     */
    class ActivityValue(val name: String = "", val value: Any? = null)
}
