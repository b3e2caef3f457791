/*
 * Gathers catalogue data, local history and account sign-up calls. Catalogue requests use the
 * string-resource API key and pass through the inherited apiRequest wrapper. The SSO calls return
 * the raw Retrofit Response, so callers must check success and read the body themselves. Recent
 * views and saved queries go straight to DAOs without a dispatcher switch.
 */
package com.solnorio.tribunjualbeli.repositories

import android.content.Context
import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.database.AppDatabase
import com.solnorio.tribunjualbeli.database.pojo.ProductLatest
import com.solnorio.tribunjualbeli.database.pojo.ProductQuery
import com.solnorio.tribunjualbeli.model.DataResponse
import com.solnorio.tribunjualbeli.networking.SSOApiService
import com.solnorio.tribunjualbeli.networking.SSOResponse
import com.solnorio.tribunjualbeli.networking.SSOResponseThree
import com.solnorio.tribunjualbeli.networking.TJBApiService
import com.solnorio.tribunjualbeli.utils.SafeApiRequest
import retrofit2.Response

class HomeRepository(
    private val tjbApiService: TJBApiService,
    private val tjbSsoService: SSOApiService,
    private val ctx: Context,
    private val appDatabase: AppDatabase
) : SafeApiRequest(){

    suspend fun getHome(): DataResponse{
        // The arguments 1 and 20 are fixed here, so callers cannot ask for other values.
        return apiRequest { tjbApiService.getHomeList(ctx.getString(R.string.api_key),1,20) }
    }

    suspend fun getNavigasimenu(): DataResponse{
        return apiRequest { tjbApiService.getNavigasiMenu(ctx.getString(R.string.api_key)) }
    }

    suspend fun getDefaultCategory(categoryStr: String): DataResponse {
        return apiRequest {
            // Only categoryStr and the fixed values 1 and 10 vary from null; the other six
            // parameters are always null.
            tjbApiService.getSubcategory(
                ctx.getString(R.string.api_key),
                categoryStr,null,null, 1 ,null,null,
                null,null, 10
            )
        }
    }

    suspend fun getLatestView() : List<ProductLatest>{
        // No withContext here, so the thread used depends on the DAO method.
        return appDatabase.productLatest().getFiveLatestView()
    }

    /**
     * This is not a suspend function, so the insert runs synchronously on the calling thread.
     */
    fun addQuerySearch(productQuery: ProductQuery) {
        appDatabase.productQuery().addQuerySearch(productQuery)
    }

    suspend fun checkVerification(email:String, shorturl:String): Response<SSOResponseThree> {
        return tjbSsoService.validationTwo(email,shorturl)
    }

    suspend fun register(name:String, gender:String, dob:String, phone:String,
                         email:String, shorturl:String, password:String , confPassword:String):Response<SSOResponse>{
        // Every argument is forwarded unchanged, followed by true and a fixed string.
        return tjbSsoService.registrasi(name, gender, dob, phone, email,
            shorturl,password,confPassword, true, "tribunjualbeli")
    }

    suspend fun confirmOtp(otp: String, otpActCode: String): Response<SSOResponse> {
        return tjbSsoService.otpActivation(otp,otpActCode)
    }
}
