/*
 * Alias that lets curriculum code refer to Item as CurriculumItem.
 */
package app.curriculum.ui

typealias CurriculumItem = Item
