// Stand-in for MPAndroidChart's chart components (Description, Legend): an enable flag.
package com.github.mikephil.charting.components

abstract class ComponentBase {
    var isEnabled: Boolean = true
}

class Description : ComponentBase()

class Legend : ComponentBase()
