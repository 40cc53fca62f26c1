package app.main.model

/** One content of a communication activity. */
class ContentItem
