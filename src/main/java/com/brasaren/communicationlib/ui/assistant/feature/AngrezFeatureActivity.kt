/*
 * An empty activity; it inherits everything from AppCompatActivity unchanged.
 */
package com.brasaren.communicationlib.ui.assistant.feature

import androidx.appcompat.app.AppCompatActivity

class AngrezFeatureActivity : AppCompatActivity()
