/*
 * Supplies the bodies of both Koin modules as function objects, and the private group number picks
 * which definitions invoke registers. Group 0 adds the app singletons, view models and
 * per-activity scopes, while any other group adds only the benchmark view model and its activity
 * scope. AppModules hands the two companion instances to module(), so each group is registered
 * once.
 */
package app.di

import app.main.ui.assistant.data.AssistantRepository
import app.main.ui.benchmark.BenchmarkRepository
import app.main.ui.communication.core.CommunicationRepository
import com.brasaren.communicationlib.ui.assistant.AssistantActivity
import com.brasaren.communicationlib.ui.assistant.feature.AngrezFeatureActivity
import com.brasaren.communicationlib.ui.benchmark.BenchmarkActivity
import com.brasaren.communicationlib.ui.communication.ui.CommunicationActivity
import com.brasaren.communicationlib.ui.communication.ui.module.ModuleDetailActivity
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.bind

class ModuleDefinition private constructor(private val group: Int) : Function1<Module, Unit> {

    override fun invoke(module: Module) {
        // Returning here keeps the benchmark module from registering any app definition, so the
        // two modules hold separate definitions.
        if (group != 0) {
            // Benchmark screen definitions
            module.viewModel(definition = BenchmarkViewModelDefinition)
            module.scope<BenchmarkActivity> {
                scoped(definition = BenchmarkControllerDefinition)
                scoped(definition = BenchmarkAdapterDefinition)
            }
            return
        }

        // Top-level singletons
        module.single(definition = ClientConfigDefinition)
        module.single(definition = RetrofitAppDefinition)
        module.single(definition = RetrofitServicesDefinition)
        module.single(definition = RetrofitAuthDefinition)
        module.single(definition = RetrofitFlaskDefinition)

        // Singletons also bound to a secondary type
        module.single(definition = ModelRepositoryDefinition) bind AssistantRepository::class
        module.single(definition = ServiceWrapperDefinition) bind BenchmarkRepository::class
        module.single(definition = ComposedDefinition) bind CommunicationRepository::class

        module.viewModel(definition = UseCaseDefinition)
        module.viewModel(definition = AssistantPresenterFactory)

        // Activity-scoped definitions
        module.scope<AssistantActivity> {
            scoped(definition = AssistantFactory)
            scoped(definition = ApiServiceFactory)
            scoped(definition = LoginStateDefinition)
        }

        module.scope<CommunicationActivity> {
            scoped(definition = ChatStateDefinition)
            scoped(definition = DashboardFragmentDefinition)
        }

        module.scope<AngrezFeatureActivity> {
            scoped(definition = ApiRepositoryDefinition)
            scoped(definition = ApiServiceDefinition)
        }

        module.viewModel(definition = ChatDetailsDefinition)

        module.scope<ModuleDetailActivity> {
            scoped(definition = ModuleDetailViewDefinition)
        }
    }

    companion object {
        /**
         * Group 0 feeds appModule and group 1 feeds assistantModule in AppModules.
         */
        val appModuleInit = ModuleDefinition(0)
        val assistantModuleInit = ModuleDefinition(1)
    }
}
