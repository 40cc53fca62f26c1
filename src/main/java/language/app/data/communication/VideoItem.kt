package language.app.data.communication

/** One video of a listening activity. */
class VideoItem(val id: String = "", val url: String = "", val description: String = "")
