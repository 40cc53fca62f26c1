/*
 * Declares empty service types; only ServiceWrapper has a role, implementing BenchmarkRepository
 * over a ServicesApi it is given.
 */
package app.main.service

import app.main.ui.benchmark.BenchmarkRepository

/** Retrofit service built by RetrofitServicesDefinition. */
interface ServicesApi

class ServiceWrapper(val api: ServicesApi) : BenchmarkRepository

class ServiceWrapper2(val connector: ServiceConnector)

class ServiceConnector

class ServiceDataSource

class ServiceProvider
