/*
 * Holds a gallery video; path() joins baseUrl, name, a dot and extension, so "base/", "clip" and
 * "mp4" give "base/clip.mp4".
 */
package app.main.model

/** A video of the contest gallery: played from baseUrl + name + "." + extension. */
class Content(
    val baseUrl: String = "",
    val name: String = "",
    val extension: String = "",
    val description: String? = null
) {
    @Transient
    var isSelected: Boolean = false

    fun path() = "$baseUrl$name.$extension"

    class ContentResponse(val responseList: List<Content>? = null)
}
