/*
 * Makes the shared SelectableStudent model available under this package.
 */
package com.brasaren.language.ui.student.common.model

typealias SelectableStudent = app.student.common.model.SelectableStudent
