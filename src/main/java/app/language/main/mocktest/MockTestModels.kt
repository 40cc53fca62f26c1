/*
 * Request and response models for creating a mock test. The secondary CreateMockRequest
 * constructor reduces the picked content items to their ids and copies the recipients' group ids,
 * student ids and shared flag. Callers can therefore build the request straight from their
 * selections.
 */
package app.language.main.mocktest

import app.language.main.data.activities.model.ActivityItem
import app.language.main.data.activities.model.ActivityItem.Section.ContentItem
import com.app.language.ui.data.model.Question
import java.io.Serializable

/** The activities of a board and class a mock test can be made from. */
class ActivitiesResponse(val responseList: List<Item>? = null) {
    /**
     * Fields have defaults, and the list of items in the response may be null.
     */
    class Item(val id: String = "", val title: String = "", val sections: List<ActivityItem.Section> = emptyList())
}

object Assignment {
    /** Who gets the mock test: groups ([shared] "y") or students ("n"). */
    class Recipients(val groupIds: List<Int>, val studentIds: List<Int>, val shared: String) : Serializable
}

/** A new mock test: its contents, its recipients and whether the template carries the answers. */
class CreateMockRequest(
    val boardId: String,
    val className: String,
    val contentIds: List<String>,
    val groupIds: List<Int>,
    val studentIds: List<Int>,
    val shared: String,
    val mockType: Int
) {
    constructor(board: String, cls: String, contents: List<ContentItem>, to: Assignment.Recipients, type: Int) :
        this(board, cls, contents.map { it.id }, to.groupIds, to.studentIds, to.shared, type)
}

/** The created mock test: its paper and questions. */
class CreateMockResponse(val downloadId: String = "", val fileName: String = "", val contentPath: String = "",
                         val questions: List<Question> = emptyList())
