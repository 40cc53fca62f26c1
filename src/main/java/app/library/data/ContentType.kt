package app.library.data

/** Kind of a library / live-class item; [tag] is the type code the server stores. */
enum class ContentType(val tag: String) {
    CONTENT("content"), TEXT("text"), QUESTION("question"),
    PRE_CONTENT("pre_content"), POST_CONTENT("post_content"),
    PRE_LIVE_CONTENT("pre_live_content"), POST_LIVE_CONTENT("post_live_content"),
    PRE_LIVE_ASSESSMENT("pre_live_assessment"), POST_LIVE_ASSESSMENT("post_live_assessment")
}
