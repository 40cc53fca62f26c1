/*
 * Gson model for a content reply: its attributes, content items and an untyped responseDataTO
 * payload.
 */
package app.assignment

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("attributes")
    var attributes: AssignmentAttributes,
    @SerializedName("responseList")
    var responseList: List<ContentItem>,
    @SerializedName("responseDataTO")
    var data:Any?
)
