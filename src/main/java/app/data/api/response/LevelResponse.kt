/*
 * Alias exposing the module progress model under the response package.
 */
package app.data.api.response

typealias LevelResponse = app.data.api.model.LevelResponse
