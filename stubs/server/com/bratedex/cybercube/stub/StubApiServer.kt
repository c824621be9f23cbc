/*
 * Binds to loopback only and serves requests on a four-thread pool; start() twice keeps the first
 * server, and stop() lets start() bind again. StubBackend's state, loaded lazily from
 * stub-data.json on first use, is read and changed only under one lock, so requests and the public
 * helpers take turns. An API request fails with 400 when N-Value is missing, the body does not
 * decrypt to a JSON object or its sign differs; otherwise the HTTP status is 200 and any error is
 * the code inside the encrypted answer. Handler exceptions give 500, and every exchange is closed.
 */
package com.bratedex.cybercube.stub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Stand-in for the app's API server, on this machine at port 18765 (the manifest's api_base_url).
 *
 * POST /api/...: the app's request format (headers, the N-Value key, an AES-CTR encrypted JSON
 * body signed as RequestHelper.buildSignedRequest signs it); the answer is JSON encrypted with the
 * same N-Value, computed by StubBackend from the request and the server's state; lines, nodes and
 * products come from stub-data.json beside this file. GET /pay/qfxpay is the payment page,
 * GET /download/cybercube.apk the update file, GET /share and /site/ small pages for the links the
 * API hands out. OTP codes are written to stdout and kept for [lastCode].
 */
object StubApiServer {

    const val PORT = 18765

    internal val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    private val lock = Any()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val backend: StubBackend by lazy { StubBackend.load(dataFile().readText()) }

    /** Starts the server unless it runs already. */
    fun start() {
        synchronized(lock) { if (server == null) listen() }
    }

    private fun listen() {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0)
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                send(exchange, 500, "text/plain", "server error: $e".toByteArray())
            } finally {
                exchange.close()
            }
        }
        executor = Executors.newFixedThreadPool(4).also { http.executor = it }
        http.start()
        server = http
        println("StubApiServer: listening on http://${http.address.hostString}:$PORT/")
    }

    fun stop() = synchronized(lock) {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** The last OTP code sent to this mobile number or e-mail address, if any. */
    fun lastCode(target: String): String? = synchronized(lock) { backend.lastCode(target) }

    /** Marks the user's open orders paid; returns how many. The next member info applies them. */
    fun markPaid(username: String): Int = synchronized(lock) { backend.markPaid(username) }

    /**
     * From now on the system config offers this version code to apps whose version (the version
     * name they send, looked up in stub-data.json's releases; unknown names count as 0) is lower;
     * apkUrl null serves this server's own file.
     */
    fun offerUpgrade(versionCode: Int, apkUrl: String?) = synchronized(lock) { backend.offerUpgrade(versionCode, apkUrl) }

    /** Forgets all accounts, clients, codes, orders and the upgrade offer. */
    fun reset() = synchronized(lock) { backend.reset() }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val query = parseQuery(exchange.requestURI.rawQuery)
        val base = "http://" + (exchange.requestHeaders.getFirst("Host")
            ?: "${exchange.localAddress.hostString}:${exchange.localAddress.port}") + "/"
        when {
            path.startsWith("/api/") && exchange.requestMethod == "POST" -> api(exchange, path.removePrefix("/api/"), base)
            path == "/pay/qfxpay" -> {
                val (status, html) = synchronized(lock) { backend.payPage(query) }
                send(exchange, status, "text/html; charset=utf-8", html.toByteArray())
            }
            path == "/download/cybercube.apk" -> send(exchange, 200, "application/vnd.android.package-archive", apk())
            path == "/share" -> send(
                exchange, 200, "text/html; charset=utf-8",
                backend.page("CyberCube", "Install CyberCube with the share code ${query["code"].orEmpty()}.").toByteArray()
            )
            path.startsWith("/site/") -> send(
                exchange, 200, "text/html; charset=utf-8",
                backend.page("CyberCube", if (path == "/site/faq") "Questions and answers." else "The CyberCube website.").toByteArray()
            )
            else -> send(exchange, 404, "text/plain", "not found: $path".toByteArray())
        }
    }

    private fun api(exchange: HttpExchange, call: String, base: String) {
        val nonce = exchange.requestHeaders.getFirst("N-Value")
        if (nonce.isNullOrEmpty()) return send(exchange, 400, "text/plain", "N-Value header missing".toByteArray())
        val params = try {
            val json = String(StubCrypto.ctr(nonce, exchange.requestBody.readBytes()), Charsets.UTF_8)
            JsonParser.parseString(json).asJsonObject.entrySet()
                .associate { (key, value) -> key to if (value.isJsonPrimitive) value.asString else value.toString() }
        } catch (e: Exception) {
            return send(exchange, 400, "text/plain", "body does not decrypt to JSON".toByteArray())
        }
        if (params["sign"] != StubCrypto.sign(params)) {
            println("StubApiServer: POST /api/$call refused: wrong sign")
            return send(exchange, 400, "text/plain", "wrong sign".toByteArray())
        }
        val reply = synchronized(lock) { backend.call(call, params, base) }
        println("StubApiServer: POST /api/$call -> ${reply.code} ${reply.message}")
        val text = gson.toJson(mapOf("code" to reply.code, "message" to reply.message, "result" to reply.result))
        send(exchange, 200, "application/octet-stream", StubCrypto.ctr(nonce, text.toByteArray(Charsets.UTF_8)))
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.write(body)
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val key = it.substringBefore('=')
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    /** A small archive standing in for the update's APK. */
    private fun apk(): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("README.txt"))
            zip.write("CyberCube update served by the stub API server.\n".toByteArray())
            zip.closeEntry()
        }
        return out.toByteArray()
    }

    /** stub-data.json, from the project root (surefire's working directory). */
    private fun dataFile() = File("stubs/server/com/bratedex/cybercube/stub/stub-data.json")
}
