package app.main.model.content

import language.app.data.communication.VideoItem

/** The videos of an activity at one level (module). */
class ContentDetails(val responseList: List<VideoItem>? = null)
