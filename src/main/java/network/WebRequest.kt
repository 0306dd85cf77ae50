/*
 * Creates Retrofit services for the auth, TV and provisioning APIs, all built by one private
 * retrofit function over a single shared OkHttpClient. Instance methods use the flavor's base URL
 * and differ only in their redirect and retry settings. The companion's tvApi takes any URL plus
 * an extra interceptor. Every service parses responses through the same ordered converter chain,
 * and its calls can return RxJava 2 types.
 */
package network

import app.norvator.tv.norvator.model.tvapi.ShortAssetTypes
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import com.google.gson.GsonBuilder
import flavor.FlavorConstants
import java.lang.reflect.Type
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import webapi.AuthApi
import webapi.ProvisionApi
import webapi.TvApi

/**
 * Builds the Retrofit clients of the servers. Calls typed Any answer a SuccessResult holding the
 * body; a failed call throws.
 */
class WebRequest(private val flavorConstants: FlavorConstants) {
    fun authApi(url: String, followRedirects: Boolean): AuthApi =
        retrofit(url, followRedirects, true).create(AuthApi::class.java)

    fun loginApi(followRedirects: Boolean, retryOnFailure: Boolean): AuthApi =
        retrofit(flavorConstants.baseUrl(), followRedirects, retryOnFailure).create(AuthApi::class.java)

    fun challengeApi(): AuthApi = authApi(flavorConstants.baseUrl(), true)

    fun tvApi(): TvApi = retrofit(flavorConstants.baseUrl(), true, true).create(TvApi::class.java)

    fun provisionApi(): ProvisionApi = retrofit(flavorConstants.baseUrl(), true, true).create(ProvisionApi::class.java)

    companion object {
        // newBuilder reuses this client's connection pool and dispatcher, so every service shares
        // them while keeping its own redirect and retry settings.
        private val client = OkHttpClient()

        /** The TV API at the given address, its calls passing through the given interceptor. */
        fun tvApi(url: String, interceptor: Interceptor): TvApi = retrofit(url, true, true, interceptor).create(TvApi::class.java)

        // Retrofit tries converters in the order they are added: scalars take strings and
        // primitives, then the Any converter, and Gson comes last because it accepts any type.
        private fun retrofit(url: String, followRedirects: Boolean, retryOnFailure: Boolean, interceptor: Interceptor? = null) = Retrofit.Builder()
            .baseUrl(url)
            .client(client.newBuilder().followRedirects(followRedirects).retryOnConnectionFailure(retryOnFailure)
                .apply { interceptor?.let(::addInterceptor) }.build())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(SuccessResultConverter)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().registerTypeAdapterFactory(ShortAssetTypes).create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * Claims only types declared exactly as Any and reads the whole body as text; returning null
     * hands every other type to the next factory.
     */
    private object SuccessResultConverter : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit) =
            if (type == Any::class.java) Converter<ResponseBody, Any> { SuccessResult(it.string()) } else null
    }
}
