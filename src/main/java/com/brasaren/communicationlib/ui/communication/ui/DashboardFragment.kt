/*
 * An empty fragment that adds nothing to Fragment's defaults.
 */
package com.brasaren.communicationlib.ui.communication.ui

import androidx.fragment.app.Fragment

class DashboardFragment : Fragment()
