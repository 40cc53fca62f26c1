/*
 * Declares no endpoints; its companion hands BaseApi a base address and this interface's class.
 */
package app.dashboard2

import common.network.BaseApi

interface FlaskService {

    companion object : BaseApi<FlaskService>(
            "http://backend.example/flaskapp/",
            FlaskService::class.java)

}
