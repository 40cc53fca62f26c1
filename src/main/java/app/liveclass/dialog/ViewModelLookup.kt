/*
 * Resolves a ViewModel of the given class for a fragment through Koin's getViewModel, passing the
 * qualifier and parameter block through unchanged; null means none.
 */
package app.liveclass.dialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

internal fun <T : ViewModel> virtualModel(fragment: Fragment, clazz: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition?): T =
    fragment.getViewModel(clazz, qualifier, parameters)
