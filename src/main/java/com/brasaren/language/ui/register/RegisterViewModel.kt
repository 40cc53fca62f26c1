/*
 * Exposes the feature's RegisterViewModel under this package's name.
 */
package com.brasaren.language.ui.register

typealias RegisterViewModel = com.app.main.feature.register.RegisterViewModel
