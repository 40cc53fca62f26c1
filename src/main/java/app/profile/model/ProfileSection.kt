/*
 * Serializable holders for a profile's sections. Each section carries a layout type and two
 * nullable lists. Education rows hold degree, years and institute. Experience rows hold
 * organization, years, designation and location. BoardList is aliased here too.
 */
package app.profile.model

import java.io.Serializable

/** One section of a teacher's profile: layoutType "1" holds education rows, any other experience rows. */
class ProfileSection : Serializable {
    var layoutType: String = ""
    var educationList: ArrayList<EducationItem>? = null
    var experienceList: ArrayList<ExperienceItem>? = null
}

class EducationItem : Serializable {
    var degree: String = ""
    var fromYear: String = ""
    var toYear: String = ""
    var institute: String = ""
}

class ExperienceItem : Serializable {
    var organization: String = ""
    var fromYear: String = ""
    var toYear: String = ""
    var designation: String = ""
    var location: String = ""
}

typealias BoardList = app.profile.board.model.BoardList
