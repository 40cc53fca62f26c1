/*
 * Gson model of the institute-creation response. The nested defaults let institutionId be read
 * without null checks on responseList.
 */
package app.dashboard2.data.model

/** The server's answer to creating an institute. */
class InstituteResponse(val header: Header? = null, val responseList: ResponseList = ResponseList()) {
    class Header(val status: String = "")
    class ResponseList(val institutionDtls: InstitutionDetails = InstitutionDetails())
    class InstitutionDetails(val institutionId: String = "")
}
