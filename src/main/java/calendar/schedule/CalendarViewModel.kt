/*
 * Loads schedules between two dates for a role and a user through a Retrofit suspend call in
 * viewModelScope, wrapping the list in ScheduleData. Loading(true) is set before launching. When
 * the call ends, Loading(false) and then Success or Failure are set, in that order.
 */
package calendar.schedule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.data.Resource
import app.core.network.ServiceFactory
import com.brasaren.language.ui.calendar.Schedule
import com.brasaren.language.ui.calendar.ScheduleData
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Query

/** Calendar entries (path is a stand-in: the code names none). */
interface CalendarApi {
    @GET("ScheduleServices/schedules")
    suspend fun getSchedules(
        @Query("fromDate") from: String, @Query("toDate") to: String,
        @Query("role") role: String, @Query("userId") userId: String
    ): List<Schedule>
}

class CalendarViewModel : ViewModel() {
    /**
     * Built lazily on the first fetch and reused for the life of this ViewModel.
     */
    private val api by lazy { ServiceFactory("http://backend.example:8080/", CalendarApi::class.java).create() }

    private val _schedules = MutableLiveData<Resource<ScheduleData>>()
    val schedules: LiveData<Resource<ScheduleData>> = _schedules

    fun fetchSchedules(from: String, to: String, role: String, userId: String) {
        _schedules.value = Resource.Loading(true)
        viewModelScope.launch {
            // Any Exception from the call becomes a Failure rather than ending the coroutine with
            // an error.
            val result: Resource<ScheduleData> = try {
                Resource.Success(ScheduleData(api.getSchedules(from, to, role, userId)))
            } catch (e: Exception) {
                Resource.Failure(e)
            }
            // viewModelScope runs on the main dispatcher, so setting value directly is allowed
            // here.
            _schedules.value = Resource.Loading(false)
            _schedules.value = result
        }
    }
}
