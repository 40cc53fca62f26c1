/*
 * Small helpers for RxJava disposables and profile data.
 */
package app.extensions

import app.profile.ProfileData
import app.session.SessionUtils
import com.brasaren.language.ui.profile.ProfileManager
import com.brasaren.language.ui.profile.fillFrom
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Returns the same disposable after adding it, so it can still be used in a chain.
 */
fun Disposable.addToContainer(container: CompositeDisposable): Disposable = apply { container.add(this) }

/** Starts a profile from what the session holds for the signed-in user. */
fun ProfileData.populateFrom(session: SessionUtils) = fillFrom(ProfileManager(session.context))
