/*
 * Has the same shape and base address as FlaskService and no endpoints of its own; the companion
 * passes this interface's class to BaseApi.
 */
package app.dashboard2

import common.network.BaseApi

interface FlaskStatusService {

    companion object : BaseApi<FlaskStatusService>(
            "http://backend.example/flaskapp/",
            FlaskStatusService::class.java)

}
