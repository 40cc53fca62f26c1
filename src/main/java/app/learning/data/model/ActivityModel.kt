/*
 * Makes app.main.model.ActivityModel available under this package's name through a typealias.
 */
package app.learning.data.model

typealias ActivityModel = app.main.model.ActivityModel
