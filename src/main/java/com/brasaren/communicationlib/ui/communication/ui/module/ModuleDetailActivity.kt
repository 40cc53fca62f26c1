/*
 * An empty activity using AppCompatActivity exactly as it is.
 */
package com.brasaren.communicationlib.ui.communication.ui.module

import androidx.appcompat.app.AppCompatActivity

class ModuleDetailActivity : AppCompatActivity()
