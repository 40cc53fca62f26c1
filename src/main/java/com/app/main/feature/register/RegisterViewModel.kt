/*
 * Runs guardian registration and the OTP flow for adding students. Each request passes through
 * applySchedulers with the container and is added to lifecycleDisposables. Results reach the
 * screen only through LiveData: studentsData, otpResult, studentListLiveData, addStudentLiveData,
 * finishLiveData and the base message. The expected order is sendOtp, then verifyOtp, which calls
 * fetchStudents on success; addStudent then posts a chosen student. Most failures post an empty or
 * default object rather than an error, so observers must tell an empty answer from a real one
 * themselves.
 */
package com.app.main.feature.register

import androidx.lifecycle.MutableLiveData
import app.core.network.ServiceFactory
import app.school.data.GroupApi
import app.util.applySchedulers
import com.app.main.base.model.Student
import com.app.main.feature.register.model.OtpResponse
import com.app.main.feature.register.model.RegisterRequest
import common.base.BaseViewModel
import common.rx.DisposableContainerImpl
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import com.brasaren.language.ui.intro.OtpCheck
import com.brasaren.language.ui.intro.SignUpApi
import com.brasaren.language.ui.register.otp.AddStudentRequest
import com.brasaren.language.ui.register.otp.AddStudentResponse
import com.brasaren.language.ui.register.otp.OtpInput
import com.brasaren.language.ui.register.otp.StudentListResponse
import okhttp3.ResponseBody

class RegisterViewModel : BaseViewModel() {
    /**
     * Registration endpoints. OTP verification is not here; it goes through SignUpApi instead.
     */
    interface RegisterApi {
        @POST("LoginDBServices/addGuardian")
        fun register(@Body request: RegisterRequest): Single<OtpResponse.Result>

        @GET("register/otp/students/{schoolId}")
        fun students(@Path("schoolId") schoolId: String, @Query("phone") phone: String): Single<StudentListResponse>

        @POST("LoginDBServices/sendOtp")
        fun sendOtp(@Body request: OtpCheck): Single<ResponseBody>

        @POST("register/otp/addStudent")
        fun addStudent(@Body request: AddStudentRequest): Single<AddStudentResponse>

        companion object : ServiceFactory<RegisterApi>("http://backend.example:8080/", RegisterApi::class.java)
    }

    /**
     * Handed to every applySchedulers call below.
     */
    private val container = DisposableContainerImpl()
    val otpResult = MutableLiveData<OtpResponse.Result>()
    val studentsData = MutableLiveData<Map<String, Student>>()

    fun fetchStudentsForDayCare(instituteId: String) {
        // Student names become the map keys. Students with a null name all share one key, so only
        // the last of them survives, and the same holds for duplicate names.
        GroupApi.factory.create().getStudentListById(instituteId).applySchedulers(container)
            .subscribe({ response -> studentsData.value = response.data.students.associate { (it.studentname ?: "") to Student(it.studentid, it.studentname ?: "") } },
                { message.value = com.brasaren.language.R.string.err_server_host })
            .addTo(lifecycleDisposables)
    }

    fun register(request: RegisterRequest) {
        // On failure, otpResult gets a Result holding one Item whose data is null. Observers
        // therefore see a failure as a reply that carries no id.
        RegisterApi.getInstance().register(request).applySchedulers(container)
            .subscribe({ otpResult.value = it }, { otpResult.value = OtpResponse.Result().apply { items = listOf(OtpResponse.Item()) } })
            .addTo(lifecycleDisposables)
    }

    val studentListLiveData = MutableLiveData<StudentListResponse>()
    val addStudentLiveData = MutableLiveData<AddStudentResponse>()
    val finishLiveData = MutableLiveData<ResponseBody>()

    /**
     * A successful send is ignored; only a failure reaches the screen, as err_server_host.
     */
    fun sendOtp(phone: String) {
        RegisterApi.get().sendOtp(OtpCheck(phone, "")).applySchedulers(container)
            .subscribe({ }, { message.value = com.brasaren.language.R.string.err_server_host }).addTo(lifecycleDisposables)
    }

    /** A verified number gets its students outside the school listed; a wrong OTP lists none. */
    fun verifyOtp(input: OtpInput) {
        // A network failure is not told apart from a rejected code: both post an empty
        // StudentListResponse.
        SignUpApi.get().verifyOtp(OtpCheck(input.phoneNumber, input.otp)).applySchedulers(container)
            .subscribe({ fetchStudents(input.schoolId, input.phoneNumber) },
                { studentListLiveData.value = StudentListResponse() }).addTo(lifecycleDisposables)
    }

    /** When no student is left to add, the screen is done. */
    fun fetchStudents(schoolId: String, phone: String) {
        RegisterApi.get().students(schoolId, phone).applySchedulers(container)
            .subscribe({
                // The list is posted before the finish check, so observers receive the empty list
                // first and then the finish signal.
                studentListLiveData.value = it
                if (it.students.isEmpty()) finishLiveData.value = ResponseBody.create(null, "")
            }, { studentListLiveData.value = StudentListResponse() }).addTo(lifecycleDisposables)
    }

    fun addStudent(request: AddStudentRequest) {
        // A failure posts a default AddStudentResponse on the same LiveData that carries
        // successes.
        RegisterApi.get().addStudent(request).applySchedulers(container)
            .subscribe({ addStudentLiveData.value = it }, { addStudentLiveData.value = AddStudentResponse() })
            .addTo(lifecycleDisposables)
    }
}
