/*
 * Lists the library and live-class item kinds, each with the server's type code and the create
 * screen's title. The library and live pre/post content pairs share titles, so the title alone
 * does not identify the enum value.
 */
package app.library.data

/** Kind of a library / live-class item; [tag] is the type code the server stores, [title] the create screen's title. */
enum class ContentType(val tag: String, val title: String) {
    CONTENT("content", "Create Content"), TEXT("text", "Create Text"), QUESTION("question", "Create Assessment"),
    PRE_CONTENT("pre_content", "Create Pre Content"), POST_CONTENT("post_content", "Create Post Content"),
    PRE_LIVE_CONTENT("pre_live_content", "Create Pre Content"), POST_LIVE_CONTENT("post_live_content", "Create Post Content"),
    PRE_LIVE_ASSESSMENT("pre_live_assessment", "Create Pre Assessment"), POST_LIVE_ASSESSMENT("post_live_assessment", "Create Post Assessment")
}
