package o.a.b.b.g

import app.base.ContentPresenter

// Members of k that wait for other helpers' types (callers import o.a.b.b.g.*).
fun k.a(presenter: ContentPresenter) = presenter.getDisposables().dispose()
