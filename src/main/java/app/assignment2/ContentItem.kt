/*
 * Models content master rows for Gson: ContentItem maps one row's id, contentName and image URL,
 * and ContentResponse pairs response attributes with the row list.
 */
package app.assignment2

import app.assignment.AssignmentAttributes
import com.google.gson.annotations.SerializedName

/** One entry of the content master table. */
class ContentItem(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("contentName") var name: String? = null,
    @SerializedName("imageUrl") var imageUrl: String? = null
) {
    /**
     * Attributes must always be supplied when built in code; contents defaults to an empty list.
     */
    class ContentResponse(
        @SerializedName("attributes") var attributes: AssignmentAttributes,
        @SerializedName("responseList") var contents: List<ContentItem> = emptyList()
    )
}
