/*
 * A single shared click listener that ignores every click.
 */
package app.classtest.assignment

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
