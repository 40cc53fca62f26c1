/*
 * Declares an empty repository interface, a ViewModel subclass without members and two empty
 * classes.
 */
package app.main.ui.benchmark

import androidx.lifecycle.ViewModel

interface BenchmarkRepository

class BenchmarkViewModel : ViewModel()

class BenchmarkController

class BenchmarkAdapter
