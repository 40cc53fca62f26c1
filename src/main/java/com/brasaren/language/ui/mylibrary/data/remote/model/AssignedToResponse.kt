/*
 * These aliases make both package paths name the same library model types.
 */
package com.brasaren.language.ui.mylibrary.data.remote.model

typealias AssignedStudent = app.library.data.api.model.AssignedStudent
typealias AssignedToResponse = app.library.data.api.model.AssignedToResponse
