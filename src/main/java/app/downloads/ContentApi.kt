package app.downloads

import a0.o0.e
import a0.o0.u_2
import a0.o0.v_2
import common.network.BaseApi
import s.c.j_2
import v.l0

interface ContentApi {

    @e
    @u_2
    fun fetchContentRx(@v_2 contentName: String): j_2<l0>

    @e
    @u_2
    fun fetchContent(@v_2 contentName: String): a0.d_2<l0>

    companion object : BaseApi<ContentApi>(
            "http://content-service.example:8080/",
            ContentApi::class.java)

}
