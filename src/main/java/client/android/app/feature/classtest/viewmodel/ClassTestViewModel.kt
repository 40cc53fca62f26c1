/*
 * Exposes the class-test view model under this package's name.
 */
package client.android.app.feature.classtest.viewmodel

typealias ClassTestViewModel = app.core.main.feature.classtest.viewmodel.ClassTestViewModel
