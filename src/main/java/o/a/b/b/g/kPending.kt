package o.a.b.b.g

import app.base.ContentPresenter
import app.util.applySchedulers
import core.rx.DisposableContainer
import io.reactivex.Single

// Members of k that wait for other helpers' types (callers import o.a.b.b.g.*).
fun <T> k.a(source: Single<T>, container: DisposableContainer): Single<T> = source.applySchedulers(container)
fun k.a(presenter: ContentPresenter) = presenter.getDisposables().dispose()
