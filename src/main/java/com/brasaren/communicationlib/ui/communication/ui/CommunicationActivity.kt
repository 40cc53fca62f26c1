/*
 * An empty activity with only AppCompatActivity's default behaviour.
 */
package com.brasaren.communicationlib.ui.communication.ui

import androidx.appcompat.app.AppCompatActivity

class CommunicationActivity : AppCompatActivity()
