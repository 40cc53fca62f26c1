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

class RegisterViewModel : BaseViewModel() {
    interface RegisterApi {
        @POST("LoginDBServices/addGuardian")
        fun register(@Body request: RegisterRequest): Single<OtpResponse.Result>

        companion object : ServiceFactory<RegisterApi>("http://backend.example:8080/", RegisterApi::class.java)
    }

    private val container = DisposableContainerImpl()
    val otpResult = MutableLiveData<OtpResponse.Result>()
    val studentsData = MutableLiveData<Map<String, Student>>()

    fun fetchStudentsForDayCare(instituteId: String) {
        GroupApi.factory.create().getStudentListById(instituteId).applySchedulers(container)
            .subscribe({ response -> studentsData.value = response.data.students.associate { (it.studentname ?: "") to Student(it.studentid, it.studentname ?: "") } },
                { message.value = com.brasaren.language.R.string.err_server_host })
            .addTo(lifecycleDisposables)
    }

    fun register(request: RegisterRequest) {
        RegisterApi.getInstance().register(request).applySchedulers(container)
            .subscribe({ otpResult.value = it }, { otpResult.value = OtpResponse.Result().apply { items = listOf(OtpResponse.Item()) } })
            .addTo(lifecycleDisposables)
    }
}
