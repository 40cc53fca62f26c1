/*
 * Koin definition functions for the benchmark screen's view model, controller and adapter, each
 * written as an object instead of a lambda.
 */
package app.di

import app.main.ui.benchmark.BenchmarkAdapter
import app.main.ui.benchmark.BenchmarkController
import app.main.ui.benchmark.BenchmarkViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Ignores its parameters and builds a new instance on every invocation, as the other two
 * definitions do.
 */
object BenchmarkViewModelDefinition : (Scope, DefinitionParameters) -> BenchmarkViewModel {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = BenchmarkViewModel()
}

object BenchmarkControllerDefinition : (Scope, DefinitionParameters) -> BenchmarkController {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = BenchmarkController()
}

object BenchmarkAdapterDefinition : (Scope, DefinitionParameters) -> BenchmarkAdapter {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = BenchmarkAdapter()
}
