/*
 * Alias exposing the institute response model in the create package.
 */
package app.dashboard2.institute.create

typealias InstituteResponse = app.dashboard2.data.model.InstituteResponse
