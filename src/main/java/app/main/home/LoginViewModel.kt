/*
 * An empty ViewModel subclass with no state or behaviour.
 */
package app.main.home

import androidx.lifecycle.ViewModel

class LoginViewModel : ViewModel()
