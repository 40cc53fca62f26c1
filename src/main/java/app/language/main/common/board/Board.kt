/*
 * The name is read from the JSON key boardName. classCount is recomputed from the class list on
 * every read.
 */
package app.language.main.common.board

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A syllabus board and its classes (LoginDBServices/boards). */
class Board(
    val id: String = "",
    @SerializedName("boardName") val name: String = "",
    val classes: List<String> = emptyList()
) : Serializable {
    val classCount: Int get() = classes.size
}
