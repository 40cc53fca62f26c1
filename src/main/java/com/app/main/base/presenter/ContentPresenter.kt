package com.app.main.base.presenter

/** A screen's presenter, made by the screen in createPresenter(). */
interface ContentPresenter
