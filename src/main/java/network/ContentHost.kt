package network

/** The server's answer to a saved contest entry. */
class ContentHost(val status: String? = null)
