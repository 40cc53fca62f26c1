package app.core.school.feature.model

/**
 * FeeValue here is the structure package's FeeStructure type.
 */
typealias FeeValue = app.main.school.feature.structure.FeeStructure
