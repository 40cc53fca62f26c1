/*
 * Two empty classes with no members or constructor arguments.
 */
package app.main.home.api

class ApiRepository

class ApiDataSource
