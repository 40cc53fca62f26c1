/*
 * Exposes the signed-in user's id, read from the session once on first access. It also exposes a
 * subscription outcome, built lazily from the app component's subscription source and tied to
 * lifecycleDisposables.
 */
package app.subscription

import android.app.Application
import com.brasaren.language.base.ElsaApplication
import app.session.SessionUtils
import app.base.viewmodel.BaseViewModel
import app.util.ViewUtils

class SubscriptionViewModel(app: Application) : BaseViewModel(app) {

    val mUserId: Int by lazy {
        SessionUtils.getUserId(app)
    }

    /**
     * The cast requires the Application passed in to be an ElsaApplication.
     */
    val appComponent = (app as ElsaApplication).appComponent

    val subscriptionOutcome by lazy {
        ViewUtils.createOutcome(appComponent.subscriptionSource(), lifecycleDisposables)
    }

}
