package com.torvarix.cache

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Entry point of OkCacheControl.
 *
 *
 * Provides an [Interceptor] which enables the Response Cache of OkHttp.
 *
 *
 * The Response Cache can be used at 2 levels of control :
 *
 * * `Cache-Control` headers to cache the relevant headers and be able to respond to conditional network requests.
 * * `Cache-only` policies to avoid making Network requests when possible and improving the user experience.
 *
 *
 * See [CacheInterceptor] to build a custom Interceptor by chaining a [OkCacheControl.RequestHandler] and [OkCacheControl.ResponseHandler].
 */
class OkCacheControl private constructor() {

    /**
     * Handler for network requests.
     */
    open class RequestHandler {
        /**
         * By default the request passes through unchanged.
         */
        @Throws(IOException::class)
        open fun newRequest(request: Request): Request {
            return request
        }
    }

    /**
     * Handler for network responses.
     */
    open class ResponseHandler {
        @Throws(IOException::class)
        open fun newResponse(response: Response): Response {
            return response
        }
    }

    /**
     * Interceptor that handles the network requests and responses.
     */
    class CacheInterceptor(private val requestHandler: RequestHandler, private val responseHandler: ResponseHandler) : Interceptor {

        /**
         * Interceptor method that handles the network requests and responses.
         * @param chain The interceptor chain.
         * @return The response after intercepting.
         */
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            // The request handler runs before the network call, and the response handler only sees
            // what chain.proceed returns.
            request = requestHandler.newRequest(request)
            var response = chain.proceed(request)
            response = responseHandler.newResponse(response)
            return response
        }
    }

    /**
     * Marker interface for maximum age control of responses.
     */
    interface MaxAgeControl

    /**
     * Response handler that sets the maximum age control for responses.
     * @property maxAgeControl The maximum age control value.
     */
    class CachePolicyResponseHandler(private var maxAgeControl: MaxAgeControl) : ResponseHandler() {

        /**
         * Method called after receiving a response to set the maximum age control.
         * @param response The response to handle.
         * @return The response after setting the maximum age control.
         */
        @Throws(IOException::class)
        override fun newResponse(response: Response): Response {
            val responseBuilder = response.newBuilder()

            // Server caching headers are dropped so they cannot override the max-age set below.
            responseBuilder.removeHeader("Pragma")
            responseBuilder.removeHeader("Cache-Control")

            // Only StaticMaxAgeControl is supported here; any other MaxAgeControl fails this cast
            // with ClassCastException.
            val staticMaxAgeControl = maxAgeControl as StaticMaxAgeControl
            // Example: maxAgeValue 5 with TimeUnit.MINUTES gives "max-age=300". toSeconds
            // truncates, so 1500 milliseconds gives "max-age=1".
            val cacheControl = "max-age=" + staticMaxAgeControl.maxAgeUnit.toSeconds(staticMaxAgeControl.maxAgeValue)

            responseBuilder.header("Cache-Control", cacheControl)
            return responseBuilder.build()
        }
    }

    /**
     * Handler that checks a network's status.
     */
    interface NetworkMonitor {
        fun isOnline(): Boolean
    }

    /**
     * Handler that enforces OFFLINE mode when no network is available.
     * @property networkMonitor The network monitor handler.
     */
    class NetworkMonitorRequestHandler(private var networkMonitor: NetworkMonitor) : RequestHandler() {
        override fun newRequest(request: Request): Request {
            // The request is rebuilt even when online, and it is unchanged in that case.
            val builder = request.newBuilder()
            if (!networkMonitor.isOnline()) {
                // FORCE_CACHE makes OkHttp answer only from its cache. With no cached response it
                // returns a 504 instead of using the network.
                builder.cacheControl(CacheControl.FORCE_CACHE)
            }
            return builder.build()
        }
    }

    /**
     * Implementation of the MaxAgeControl interface for static maximum age values.
     * @property maxAgeValue The maximum age value.
     * @property maxAgeUnit The time unit for the maximum age value.
     */
    class StaticMaxAgeControl(var maxAgeValue: Long, var maxAgeUnit: TimeUnit) : MaxAgeControl
}
