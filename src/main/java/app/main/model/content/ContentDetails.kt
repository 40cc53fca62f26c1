package app.main.model.content

class ContentDetails
