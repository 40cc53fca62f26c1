/*
 * Models an assessment together with its questions, answer submissions, results and feedback.
 * Assessment and Question are Parcelable by writing their Gson JSON as one string and reading it
 * back. The parcel therefore carries exactly what Gson serializes, nested objects included. type
 * is only a view onto fileType. The secondary constructors fill the fields their callers supply
 * and leave the rest at their defaults.
 */
package app.library.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** An assessment (pre/post live class or library); [tag] is a ContentType tag. */
class Assessment() : Parcelable {
    @JvmField var id: String = ""
    var title: String? = null
    var grade: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var attachmentMimeType: String? = null
    var attachmentUrl: String? = null
    var order: String? = null
    var description: String? = null
    var url: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var created: String? = null
    var institutionId: String? = null
    var lastUpdatedId: String? = null
    var timeStamp: String? = null
    /**
     * Zero, not null, when unknown or absent.
     */
    var totalStudent: Long = 0
    var remark: String? = null
    var extra: String? = null
    var thumbnailUrl: String? = null
    var fileUrl: String? = null
    var previewUrl: String? = null
    var createdAt: String? = null
    var name: String? = null
    var subject: String? = null
    var topic: String? = null
    var tag: String? = null
    var studentId: Long? = null
    var fileType: String? = null
    /**
     * There is no backing field: reading or writing type reads or writes fileType, so Gson
     * serializes only fileType.
     */
    var type: String?
        get() = fileType
        set(value) { fileType = value }
    var path: String? = null

    /** A student's answer file for an assessment (StudentAnswerFileUploadWorker). */
    constructor(studentId: Long, assessmentId: Long, fileType: String, path: String) : this() {
        this.studentId = studentId
        this.id = assessmentId.toString()
        this.fileType = fileType
        this.path = path
    }

    /** A library assessment as the content screens build it (unnamed values are not kept). */
    constructor(
        id: String, name: String?, institutionId: String, lastUpdatedId: String, timeStamp: String, totalStudent: Long,
        count: Int, type: String, filePath: String?, a: String, b: String, remark: String?, extra: String?
    ) : this() {
        // name is copied into both name and title, so either reads the same value afterwards.
        this.id = id; this.name = name; this.title = name; this.institutionId = institutionId
        this.lastUpdatedId = lastUpdatedId; this.timeStamp = timeStamp; this.totalStudent = totalStudent
        // type goes into fileType, which the type property also reads.
        this.fileType = type; this.path = filePath; this.remark = remark; this.extra = extra
    }

    class Question : Parcelable {
        var id: Long = 0
        var title: String? = null
        var text: String? = null
        var options: List<QuestionOption>? = null
        var answerKey: QuestionOption? = null
        var evaluation: Evaluation? = null
        var attachmentUrl: String? = null
        var attachmentLocalPath: String? = null
        var attachmentType: String? = null
        var questionAttachmentPath: String? = null
        var questionAttachmentName: String? = null

        /**
         * Returns false for both null and empty options, so an empty list counts as having no
         * options.
         */
        fun hasOptions(): Boolean = !options.isNullOrEmpty()

        /**
         * Both values are nullable, so an option parsed from JSON may lack either one.
         */
        class QuestionOption(var id: Long? = null, var text: String? = null)

        /** A student's answer to the question and the teacher's marks for it. */
        class Evaluation {
            var selectedOptionId: Long? = null
            var answerText: String? = null
            var attachmentPath: String? = null
            var attachmentName: String? = null
            // Null means not marked, which is different from a mark of 0.
            var marks: Int? = null
            var remarks: String? = null
        }

        /**
         * Serialized as one JSON string, options, answer key and evaluation included, mirroring
         * Assessment.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))
        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Question> {
            /**
             * Must read the single string written by writeToParcel, in the same order.
             */
            override fun createFromParcel(source: Parcel): Question = Gson().fromJson(source.readString(), Question::class.java)
            override fun newArray(size: Int): Array<Question?> = arrayOfNulls(size)
        }
    }

    class AnswerSubmission(val classId: String, val answers: List<AnswerDetail>) {
        class AnswerDetail(
            val attachmentLocalPath: String?,
            val attachmentType: String?,
            val optionId: Long?,
            val text: String?,
            val questionId: Long
        ) {
            /**
             * Starts as the local path; because it is a var, later code may put another path here
             * while attachmentLocalPath keeps the original.
             */
            var attachmentPath: String? = attachmentLocalPath
        }
    }

    class AssessmentResult(
        val assessmentId: String = "",
        val studentId: Long = 0,
        val status: String = "",
        val studentName: String? = null,
        val email: String? = null
    ) {
        /**
         * Accepts an Int student id and widens it to Long, so callers holding either type reach
         * the primary constructor.
         */
        constructor(assessmentId: String, studentId: Int, status: String, studentName: String?, email: String?) :
            this(assessmentId, studentId.toLong(), status, studentName, email)

        class Entry(val assessment: Assessment)
    }

    /**
     * Defaults let Gson build it when the reply lacks a field: studentId 0, marks and remarks
     * null.
     */
    class AnswerSheet(val studentId: Long = 0, val marks: Int? = null, val remarks: String? = null)

    class AssessmentFeedback(val marks: Int, val remarks: String?)

    /**
     * The whole object goes into one string, and createFromParcel must read exactly that string
     * back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Assessment> {
        /**
         * The no-argument primary constructor lets Gson create the object and then fill its fields
         * from the JSON.
         */
        override fun createFromParcel(source: Parcel): Assessment = Gson().fromJson(source.readString(), Assessment::class.java)
        override fun newArray(size: Int): Array<Assessment?> = arrayOfNulls(size)
    }
}

/**
 * Lets callers name AssessmentResult without the Assessment prefix.
 */
typealias AssessmentResult = Assessment.AssessmentResult
