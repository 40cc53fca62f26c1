/*
 * Re-exports app.base.BaseFragment here, keeping its view-model type parameter VM.
 */
package language.app.ui.base.fragment

typealias BaseFragment<VM> = app.base.BaseFragment<VM>
