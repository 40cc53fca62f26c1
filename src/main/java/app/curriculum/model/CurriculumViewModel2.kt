/*
 * Alias exposing CurriculumViewModel2 under the curriculum model package.
 */
package app.curriculum.model

typealias CurriculumViewModel2 = app.curriculum.data.CurriculumViewModel2
