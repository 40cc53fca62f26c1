/*
 * Adds a required Context property to core.base.BaseFragment for its subclasses.
 */
package com.brasaren.language.base.ui

import android.content.Context

abstract class BaseFragment<VM : Any> : core.base.BaseFragment<VM>() {
    abstract val ctx: Context
}
