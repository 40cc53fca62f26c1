/*
 * One user row; name and mobile are both null when the JSON omits them.
 */
package com.brasaren.language.ui.manage.deactiveuser.model

class StudentListItem(val name: String? = null, val mobile: String? = null)
