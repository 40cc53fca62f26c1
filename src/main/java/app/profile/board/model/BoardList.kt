package app.profile.board.model

class BoardList
