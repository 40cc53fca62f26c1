/*
 * Supplies the GarriLorViewModel through Koin's getViewModel, scoped to the given fragment and
 * passing the optional qualifier and parameters. As a Function0 it is called like a lambda, as the
 * fragment's lazy block does.
 */
package app.garrilor.assessment

import androidx.fragment.app.Fragment
import app.garrilor.data.GarriLorViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class AssessmentViewModelInitializer(
    private val fragment: Fragment,
    private val qualifier: Qualifier? = null,
    private val parameters: ParametersDefinition? = null
) : Function0<GarriLorViewModel> {

    override fun invoke(): GarriLorViewModel = fragment.getViewModel(GarriLorViewModel::class, qualifier, parameters)
}
