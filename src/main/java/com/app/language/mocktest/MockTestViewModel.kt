/*
 * Exposes the mock-test view model under this package.
 */
package com.app.language.mocktest

typealias MockTestViewModel = app.language.main.mocktest.MockTestViewModel
