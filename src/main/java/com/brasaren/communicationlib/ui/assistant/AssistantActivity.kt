/*
 * An empty activity with nothing beyond AppCompatActivity's default behaviour.
 */
package com.brasaren.communicationlib.ui.assistant

import androidx.appcompat.app.AppCompatActivity

class AssistantActivity : AppCompatActivity()
