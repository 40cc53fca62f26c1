package app.core.model

import com.google.gson.annotations.SerializedName

data class Attributes(
    @SerializedName("status") var status: String? = null,
    @SerializedName("status_desc") var statusDesc: String? = null
)
