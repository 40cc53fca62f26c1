package com.brasaren.language.ui.manage.deactiveuser.model

import app.core.model.Attributes

/** The institute's inactive users (user_tracking getInactiveUserListByInstitutionId). */
class StudentListResponse(val attributes: Attributes? = null, val responseList: List<StudentListItem> = emptyList())
