package app.assignment2

import com.google.gson.annotations.SerializedName

/**
 * Holds a create call's JSON status string, empty by default.
 */
class CreateResponse(@SerializedName("status") var status: String = "")
