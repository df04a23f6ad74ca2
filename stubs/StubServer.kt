// Stub server: a small stand-in for the SDK's servers, which can't be had here: the ACC config
// host (POST /acc/apm/get), the server time service (GET /_ts) and the A/B test host
// (POST /abtest/config/experiment/list). It listens on 127.0.0.1, prints one line a request and
// takes its config and A/B data from acc.json and abtest.json beside it.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.landaren.platform.utilities.md5
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentLinkedQueue

class StubServer(port: Int = 0) {
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** Each request's line, as printed. */
    val requests = ConcurrentLinkedQueue<String>()

    /** Moves this server's clock against the machine's. */
    @Volatile
    var clockOffsetMillis = 0L

    /** Holds each ACC config reply back this long, like a slow network. */
    @Volatile
    var accDelayMillis = 0L

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().decodeToString()
        val path = exchange.requestURI.path
        val line = "${exchange.requestMethod} $path $body"
        println(line)
        requests.add(line)
        val answer: Any = when (path) {
            "/acc/apm/get" -> {
                Thread.sleep(accDelayMillis)
                accConfig(exchange.requestHeaders.getFirst("DS"), body)
            }
            "/_ts" -> mapOf("retcode" to 0, "milliTs" to (System.currentTimeMillis() + clockOffsetMillis).toString())
            "/abtest/config/experiment/list" -> abTest(exchange.requestHeaders.getFirst("x-rpc-sign"), body)
            else -> return exchange.sendResponseHeaders(404, -1)
        }
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** A DS of "t,r,md5(salt=<salt>&t=<t>&r=<r>&b=<body>)" gets the config. */
    private fun accConfig(ds: String?, body: String): Map<String, Any> {
        val acc = data("acc.json")
        val parts = ds?.split(",")
        if (parts?.size != 3 || md5("salt=${acc["salt"].asString}&t=${parts[0]}&r=${parts[1]}&b=$body") != parts[2]) {
            return error("invalid DS")
        }
        return success(mapOf("query_interval" to acc["query_interval"].asInt))
    }

    /** Each asked scene gets the variant that a hash of uid and scene picks from its list. */
    private fun abTest(sign: String?, body: String): Map<String, Any> {
        val ab = data("abtest.json")
        val request = gson.fromJson(body, JsonObject::class.java)
        val key = ab["apps"].asJsonObject[request["app_id"].asString]?.asString
        val sceneIds = request["scene_id"].asString
        val uid = request["uid"].asString
        if (key == null || sign != md5(body) ||
            request["app_sign"].asString != md5("experiment_id=&scene_id=$sceneIds&uid=$uid&key=$key")
        ) {
            return error("invalid sign")
        }
        val scenes = ab["scenes"].asJsonObject
        return success(sceneIds.split(",").filter { scenes.has(it) }.map { id ->
            val variants = scenes[id].asJsonArray
            mapOf("configId" to id, "configs" to variants[Math.floorMod("$uid:$id".hashCode(), variants.size())])
        })
    }

    private fun success(data: Any) = mapOf("retcode" to 0, "message" to "OK", "data" to data)

    private fun error(message: String) = mapOf("retcode" to -1, "message" to message)

    private fun data(name: String) = gson.fromJson(File("stubs", name).readText(), JsonObject::class.java)
}

/** Starts the stub server alone, on the port given (8080 by default). */
fun main(args: Array<String>) {
    val server = StubServer(args.firstOrNull()?.toInt() ?: 8080)
    println("stub server on ${server.url}")
}
