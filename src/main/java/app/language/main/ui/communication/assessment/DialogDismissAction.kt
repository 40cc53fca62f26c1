/*
 * Internal alias for the writing screens' dismiss-dialog action, visible only within this module.
 */
package app.language.main.ui.communication.assessment

internal typealias DialogDismissAction = com.brasaren.language.ui.communication.writing.DismissDialogAction
