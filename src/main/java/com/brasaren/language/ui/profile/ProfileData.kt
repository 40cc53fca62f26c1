/*
 * Holds the profile in nested sections, each a mutable holder whose strings start empty and are
 * never null. fillFrom fills it from the session. classInfo and profileInfo both return info, and
 * user returns personal, so a write through any of these names changes the same object.
 */
package com.brasaren.language.ui.profile

/** The profile the app sends to the server: who the user is, board and class, school. */
class ProfileData {
    val personal = Personal()
    val info = ClassInfo()
    val school = School()
    val father = Father()
    val education = Education()
    val experience = Experience()
    val session = Session()

    val classInfo: ClassInfo get() = info
    val profileInfo: ClassInfo get() = info
    val user: Personal get() = personal

    class Personal {
        var userId: String = ""
        var firstName: String = ""
        var lastName: String = ""
        var mobile: String = ""
        var email: String = ""
        var role: String = ""
        var gender: String = ""
        var dob: String = ""
        var address: String = ""
        var city: String = ""
        var state: String = ""
        var pinCode: String = ""
        /**
         * Derived from userId: "42" gives 42, while "" or a non-numeric value gives null. Setting
         * null stores "".
         */
        var id: Int? get() = userId.toIntOrNull(); set(v) { userId = v?.toString() ?: "" }
        /**
         * JvmName gives these setters the Java names firstName and lastName, so they do not clash
         * with the property's generated setFirstName and setLastName.
         */
        @JvmName("firstName") fun setFirstName(v: String) { firstName = v }
        @JvmName("lastName") fun setLastName(v: String) { lastName = v }
    }

    class Father {
        var name: String = ""
    }

    class Education {
        var education: String = ""
        var extra: String = ""
    }

    class Experience {
        var experience: String = ""
        var extra: String = ""
    }

    class Session {
        var avatar: String = ""
    }

    class ClassInfo {
        var board: String = ""
        var whichClass: String = ""
        /**
         * Has no storage of its own; it reads and writes whichClass.
         */
        var schoolClass: String
            get() = whichClass
            set(value) { whichClass = value }
    }

    class School {
        var schoolName: String = ""
    }
}

/** Starts a profile from what the session holds for the signed-in user. */
fun ProfileData.fillFrom(manager: ProfileManager) {
    // The Int id is stored as text, so 7 becomes "7".
    personal.userId = manager.getUserId().toString()
    personal.firstName = manager.getFirstName()
    personal.lastName = manager.getLastName()
    personal.mobile = manager.getMobile()
    personal.email = manager.getEmail()
    personal.role = manager.getRole()
    info.board = manager.getBoard()
    info.whichClass = manager.getStudentClass()
    // The school name is read straight from the "preference::profile" file, and a null result
    // becomes "".
    school.schoolName = manager.preferences("preference::profile").getString("prefKeySchool", "") ?: ""
    personal.gender = manager.getGender()
    personal.dob = manager.getDateOfBirth()
    education.education = manager.getEducation()
    experience.experience = manager.getExperience()
    // all returns a map of every stored entry. toString turns non-string values into text, so a
    // stored Int 42 becomes "42", and an absent key gives "".
    val saved = manager.preferences("preference::profile").all
    personal.address = saved["prefKeyStreetAddress"]?.toString() ?: ""
    personal.city = saved["prefKeyCity"]?.toString() ?: ""
    personal.state = saved["prefKeyState"]?.toString() ?: ""
    personal.pinCode = saved["prefKeyPinCode"]?.toString() ?: ""
    father.name = saved["prefKeyFatherName"]?.toString() ?: ""
}
