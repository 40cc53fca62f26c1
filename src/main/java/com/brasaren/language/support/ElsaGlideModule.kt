/*
 * Registers the app-level module from which Glide's annotation processor generates its API.
 */
package com.brasaren.language.support

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class ElsaGlideModule : AppGlideModule()
