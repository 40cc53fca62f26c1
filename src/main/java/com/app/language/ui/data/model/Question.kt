/*
 * Names the assessment question type Question in this package.
 */
package com.app.language.ui.data.model

typealias Question = app.lang.lab.base.data.Assessment.Question
