/*
 * An empty fragment whose only member is a listener interface with no methods.
 */
package app.main.language.feature.communication.activitylevel

import androidx.fragment.app.Fragment

class ResultsFragment : Fragment() {
    interface OnFragmentListener
}
