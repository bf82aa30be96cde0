package gg.galrazo.worldmc.installer.data.web

import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/**
 * Helper singleton for HTTP requests.
 */
object WebHelper {
    private val client = HttpClient.newHttpClient()

    /**
     * Sends a GET request.
     *
     * @param url The URL to request.
     * @param bodyHandler How the response body is read.
     * @return The response.
     */
    fun <T> request(url: String, bodyHandler: HttpResponse.BodyHandler<T>): HttpResponse<T> =
        client.send(HttpRequest.newBuilder(URI.create(url)).GET().build(), bodyHandler)
}
