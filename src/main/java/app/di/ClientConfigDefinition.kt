/*
 * Always supplies the ColorPalette.DEFAULT constant, so every resolution yields the same palette
 * regardless of parameters.
 */
package app.di

import common.ui.theme.ColorPalette
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ClientConfigDefinition : (Scope, DefinitionParameters) -> ColorPalette {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ColorPalette {
        return ColorPalette.DEFAULT
    }
}
