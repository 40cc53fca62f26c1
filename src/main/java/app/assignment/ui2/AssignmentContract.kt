package app.assignment.ui2

import app.base.ContentPresenter

/**
 * Contracts for content list display and loading
 */
interface AssignmentContract : ContentPresenter {
}
