/*
 * Lets this package refer to the communication module fragment as ModuleDetailFragment.
 */
package app.communication.activitylevel

typealias ModuleDetailFragment = com.brasaren.language.ui.communication.ModuleFragment
