/*
 * Creates a new DashboardFragment each time it is invoked, ignoring the scope and any passed
 * parameters.
 */
package app.di

import com.brasaren.communicationlib.ui.communication.ui.DashboardFragment
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DashboardFragmentDefinition : (Scope, DefinitionParameters) -> DashboardFragment {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): DashboardFragment {
        return DashboardFragment()
    }
}
