/*
 * STAND-IN for the Elronix API server (the SDK's backend), which cannot be had here. A small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver) that holds its state in memory, starts from a data file (brands, assets with their
 * prices and labels, a new user's balances: data.json beside this file) and answers only the calls the SDK makes. Every
 * answer is computed from that file and the requests; the sign-in code it "emails" is printed in its log.
 * Test hooks (not part of the real API): POST /test/fail-next, POST /test/pos-sessions.
 * Run: ElronixApiServer.main([port], [dataFile]); in tests: ElronixApiServer.start(0, dataFile).url
 */
package com.elronix.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.*
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.time.LocalDate
import java.time.Period
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class ElronixApiServer(dataFile: File) {
    private class Fail(val status: Int, override val message: String, val type: String) : Exception(message)
    private class Holding(var balance: BigDecimal, var spendable: BigDecimal)
    private class Wallet(val info: JsonObject, val holdings: LinkedHashMap<String, Holding>)
    private class User(val id: String, val email: String, val createdAt: Long) {
        var firstName: String? = null; var lastName: String? = null
        var residence: String? = null; var balance: BigDecimal = BigDecimal.ZERO; var deletionPending = false
        val notifications = mutableListOf<String>(); val wallets = mutableListOf<Wallet>()
    }
    private class Session(val id: String, val user: User, val brand: JsonObject, val amount: BigDecimal, val unit: String,
                          var asset: String?, val legacy: Boolean, val createdAt: Long, val expiresAt: Long) {
        var status = "open"; var requiresApproval = legacy
    }
    private class Event(val id: Long, val user: User, val type: String, val data: String)

    private val data = Json.parseToJsonElement(dataFile.readText()).jsonObject
    private val unit = data.text("unit_of_account")
    private val assets = data.arr("assets").associateByTo(LinkedHashMap()) { it.text("id") }
    private val brands = data.arr("brands").associateBy { it.text("id") }
    private val random = SecureRandom()
    private val lock = java.lang.Object()
    private val codes = HashMap<String, String>()
    private val users = HashMap<String, User>()
    private val tokens = HashMap<String, Pair<User, Long>>()
    private val sessions = HashMap<String, Session>()
    private val events = mutableListOf<Event>()
    private var failNext: Triple<String, Int, String>? = null
    @Volatile private var running = true
    /** Event streams opened so far, and those still open. */
    val streamsOpened = AtomicInteger()
    val streamsOpen = AtomicInteger()
    /** The trace id of the last error answered. */
    @Volatile var lastTraceId: String? = null
        private set
    private lateinit var http: HttpServer
    lateinit var url: String
        private set

    /** The last code generated for email (what the log shows), for tests that run the server in-process. */
    fun codeFor(email: String): String? = synchronized(lock) { codes[email] }

    /** The market moves: assetId's price and its label change from now on. */
    fun setRate(assetId: String, price: String, label: String) = synchronized(lock) {
        assets[assetId] = JsonObject(assets.getValue(assetId) + mapOf("price" to JsonPrimitive(price), "label" to JsonPrimitive(label)))
    }

    /** The next /v1 call whose path starts with path (the event stream excepted) answers status with an error body. */
    fun failNext(path: String = "/v1/", status: Int = 500, message: String = "Internal server error") =
        synchronized(lock) { failNext = Triple(path, status, message) }

    /** A session opened by a merchant's point of sale for the user of email: legacy, it needs the user's approval. */
    fun createPosSession(email: String, brandId: String, amount: String, assetId: String?): JsonObject = synchronized(lock) {
        create(users[email] ?: throw Fail(404, "Unknown user $email", "not_found"), brandId, amount, unit, assetId, true)
    }

    private fun listen(port: Int): ElronixApiServer {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/", ::handle)
        http.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        http.start()
        url = "http://127.0.0.1:${http.address.port}/"
        log("listening on $url")
        return this
    }

    fun stop() {
        running = false
        http.stop(0)
    }

    private fun handle(ex: HttpExchange) {
        val (method, path) = ex.requestMethod to ex.requestURI.path
        try {
            val text = ex.requestBody.readBytes().decodeToString()
            val body = if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject
            if (path == "/v1/events") return stream(ex)
            send(ex, 200, synchronized(lock) { route(method, path, body, ex) }.toString())
        } catch (e: Fail) {
            val traceId = UUID.randomUUID().toString().also { lastTraceId = it }
            log("$method $path -> ${e.status} ${e.message} trace_id=$traceId")
            send(ex, e.status, buildJsonObject {
                put("code", e.status); put("message", e.message); put("type", e.type); put("trace_id", traceId)
            }.toString())
        } catch (e: Exception) {
            log("$method $path ended: ${e.message}")
            ex.close()
        }
    }

    private fun route(method: String, path: String, body: JsonObject, ex: HttpExchange): JsonElement {
        when {
            method == "POST" && path == "/test/fail-next" ->
                return body.also { failNext(it.str("path") ?: "/v1/", it.str("code")?.toInt() ?: 500, it.str("message") ?: "Internal server error") }
            method == "POST" && path == "/test/pos-sessions" ->
                return createPosSession(body.text("email"), body.text("brand_id"), body.text("amount"), body.str("asset_id"))
        }
        failNext?.takeIf { path.startsWith(it.first) }?.let { failNext = null; throw Fail(it.second, it.third, "api_error") }
        when {
            method == "POST" && path == "/v1/auth/code" -> return requestCode(body.text("email"))
            method == "POST" && path == "/v1/auth/login" -> return login(body.text("email"), body.text("code"))
            method == "POST" && path == "/v1/accounts" -> return createAccount(body)
            method == "GET" && path == "/v1/brands" -> return JsonArray(brands.values.toList())
        }
        val user = auth(ex, path == "/v1/auth/refresh")
        val now = System.currentTimeMillis()
        return when {
            method == "POST" && path == "/v1/auth/refresh" -> issueToken(user)
            method == "GET" && path == "/v1/account" -> account(user)
            method == "DELETE" && path == "/v1/account" -> {
                user.deletionPending = true
                account(user).also { push(user, "account", it) }
            }
            method == "GET" && path == "/v1/app_accounts" -> JsonArray(user.wallets.map { w ->
                JsonObject(w.info + ("assets" to JsonArray(w.holdings.map { (id, h) ->
                    buildJsonObject {
                        put("asset_id", id); put("balance", h.balance.stripTrailingZeros().toPlainString()); put("spendable_balance", h.spendable.stripTrailingZeros().toPlainString())
                        put("available_label", assets.getValue(id).text("available_label"))
                    }
                })))
            })
            method == "GET" && path == "/v1/assets" -> JsonArray(assets.values.map { a ->
                JsonObject(a.filterKeys { it in listOf("id", "symbol", "display_name", "color", "icon_url", "livemode") })
            })
            method == "GET" && path == "/v1/promotions" -> JsonArray(assets.values.mapNotNull { a ->
                a["promotion"]?.let { JsonObject(it.jsonObject + ("asset_id" to a["id"]!!)) }
            })
            method == "GET" && path == "/v1/exchange_rates" -> JsonArray(assets.values.map { a ->
                buildJsonObject {
                    put("id", "rate_${a.text("id")}_${now / 60_000}"); put("asset_id", a.text("id")); put("price", a.text("price"))
                    put("label", a.text("label")); put("precision", a.text("precision").toInt()); put("expires_at", now + 60_000)
                }
            })
            method == "GET" && path == "/v1/one_time_keys" -> JsonArray(assets.values.map { a ->
                val secret = hex(16)
                buildJsonObject {
                    put("id", "otk_${hex(6)}"); put("asset_id", a.text("id")); put("livemode", a["livemode"]!!)
                    putJsonObject("key") { put("prefix", a.text("symbol").lowercase() + "_"); put("secret", secret); put("length", secret.length) }
                    put("expires_at", now + 60_000)
                }
            })
            method == "GET" && path == "/v1/fees" -> JsonArray(assets.values.map { a ->
                val fee = a["fee"]!!.jsonObject
                buildJsonObject {
                    put("asset_id", a.text("id")); put("transaction_asset_id", fee.text("transaction_asset_id"))
                    put("price", JsonObject(fee.filterKeys { it != "transaction_asset_id" }))
                }
            })
            method == "POST" && path == "/v1/commerce_sessions" ->
                create(user, body.text("brand_id"), body.text("amount"), body.str("unit_of_account") ?: unit, body.str("payment_assets"), false)
            path.startsWith("/v1/commerce_sessions/") -> {
                val parts = path.removePrefix("/v1/commerce_sessions/").split('/')
                val session = sessions[parts[0]]?.takeIf { it.user === user } ?: throw Fail(404, "No session ${parts[0]}", "not_found")
                if (session.status == "open" && now > session.expiresAt) { session.status = "expired"; push(session) }
                when ("$method ${parts.getOrNull(1).orEmpty()}") {
                    "GET " -> json(session)
                    "POST approve" -> if (!session.requiresApproval) throw Fail(409, "The session needs no approval", "invalid_state")
                    else pay(session, session.asset ?: user.wallets.flatMap { it.holdings.keys }.first())
                    "POST pay" -> if (session.requiresApproval) throw Fail(409, "The session must be approved", "invalid_state")
                    else pay(session, body.text("asset_id"))
                    else -> throw Fail(404, "No route for $method $path", "not_found")
                }
            }
            else -> throw Fail(404, "No route for $method $path", "not_found")
        }
    }

    private fun requestCode(email: String): JsonElement {
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) throw Fail(400, "The email address is not valid", "invalid_email")
        val code = "%06d".format(random.nextInt(1_000_000))
        codes[email] = code
        log("sign-in code for $email: $code")
        return buildJsonObject { put("email", email); put("sent", true); put("has_account", email in users) }
    }

    private fun checkCode(email: String, code: String) {
        if (codes[email] != code) throw Fail(400, "The verification code is not valid", "invalid_code")
        codes.remove(email)
    }

    private fun login(email: String, code: String): JsonElement {
        val user = users[email] ?: throw Fail(404, "There is no account for $email", "no_account")
        checkCode(email, code)
        return issueToken(user)
    }

    private fun createAccount(body: JsonObject): JsonElement {
        val email = body.text("email")
        if (email in users) throw Fail(409, "There is already an account for $email", "account_exists")
        val birthDate = runCatching { LocalDate.parse(body.text("date_of_birth")) }.getOrNull()
            ?: throw Fail(400, "The date of birth is not valid", "invalid_birth_date")
        if (Period.between(birthDate, LocalDate.now()).years < 13) throw Fail(400, "You must be 13 or older", "too_young")
        checkCode(email, body.text("code"))
        val user = newUser(email).apply {
            firstName = body.text("first_name"); lastName = body.text("last_name"); residence = body.text("residence")
        }
        users[email] = user
        return issueToken(user)
    }

    private fun newUser(email: String) = User("acct_${hex(8)}", email, System.currentTimeMillis()).apply {
        val template = data["new_user"]!!.jsonObject
        balance = BigDecimal(template.text("balance"))
        notifications += template["notifications"]!!.jsonArray.map { it.jsonPrimitive.content }
        template.arr("app_accounts").forEach { w ->
            wallets += Wallet(JsonObject(w.filterKeys { it != "assets" } + ("unitOfAccount" to JsonPrimitive(unit))),
                w["assets"]!!.jsonObject.mapValuesTo(LinkedHashMap()) { (_, h) ->
                    Holding(BigDecimal(h.jsonObject.text("balance")), BigDecimal(h.jsonObject.text("spendable")))
                })
        }
    }

    /** A token valid for an hour; can_spend says whether the user's residence is served. */
    private fun issueToken(user: User): JsonElement {
        val token = "tok_${hex(24)}"
        val expiresAt = System.currentTimeMillis() + 3_600_000
        tokens[token] = user to expiresAt
        val canSpend = data["restricted_residences"]!!.jsonArray.none { it.jsonPrimitive.content.equals(user.residence, ignoreCase = true) }
        return buildJsonObject { put("token", token); put("expires_at", expiresAt); put("can_spend", canSpend) }
    }

    private fun auth(ex: HttpExchange, allowExpired: Boolean): User {
        val (user, expiresAt) = tokens[ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]
            ?: throw Fail(401, "Not signed in", "unauthorized")
        if (!allowExpired && expiresAt < System.currentTimeMillis()) throw Fail(401, "The token has expired", "token_expired")
        return user
    }

    private fun account(u: User) = buildJsonObject {
        put("id", u.id); put("email", u.email); put("first_name", u.firstName); put("last_name", u.lastName)
        put("balance", u.balance.setScale(2, RoundingMode.DOWN).toPlainString()); put("unit_of_account", unit)
        put("notifications", JsonArray(u.notifications.map(::JsonPrimitive))); put("created_at", u.createdAt)
        put("deletion_pending", u.deletionPending)
    }

    private fun create(user: User, brandId: String, amount: String, unitOfAccount: String, paymentAssets: String?, legacy: Boolean): JsonObject {
        val brand = brands[brandId] ?: throw Fail(404, "Unknown brand $brandId", "not_found")
        val value = amount.toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: throw Fail(400, "The amount is not valid", "invalid_amount")
        if (unitOfAccount != unit) throw Fail(400, "Unit of account $unitOfAccount is not supported", "invalid_unit")
        val now = System.currentTimeMillis()
        val session = Session("cs_${hex(8)}", user, brand, value, unit, paymentAssets?.split(',')?.firstOrNull { it in assets },
            legacy, now, now + data.text("session_minutes").toLong() * 60_000)
        sessions[session.id] = session
        push(session)
        return json(session)
    }

    /** Debits the Elronix balance first, then the rest less the asset's promotion in the asset at its rate; completes the session. */
    private fun pay(session: Session, assetId: String): JsonElement {
        if (session.status != "open") throw Fail(409, "The session is ${session.status}", "invalid_state")
        val asset = assets[assetId] ?: throw Fail(404, "Unknown asset $assetId", "not_found")
        val user = session.user
        val covered = user.balance.min(session.amount)
        val discount = asset["promotion"]?.jsonObject?.let {
            session.amount.multiply(BigDecimal(it.text("percent"))).divide(BigDecimal(100), 2, RoundingMode.DOWN)
                .min(it.str("base_currency_limit")?.let(::BigDecimal) ?: session.amount)
        } ?: BigDecimal.ZERO
        val units = (session.amount - covered - discount).max(BigDecimal.ZERO).divide(BigDecimal(asset.text("price")), asset.text("precision").toInt(), RoundingMode.UP)
        val holding = user.wallets.mapNotNull { it.holdings[assetId] }.firstOrNull { it.spendable >= units }
            ?: throw Fail(402, "Not enough ${asset.text("symbol")} available to pay", "insufficient_funds")
        holding.balance -= units; holding.spendable -= units; user.balance -= covered
        session.asset = assetId; session.status = "completed"; session.requiresApproval = false
        user.notifications += "Paid ${session.amount.toPlainString()} ${session.unit} at ${session.brand.str("name")}"
        push(session)
        push(user, "account", account(user))
        return json(session)
    }

    private fun json(s: Session) = buildJsonObject {
        put("id", s.id); put("status", s.status); put("amount", s.amount.toPlainString()); put("unit_of_account", s.unit)
        put("payment_asset", s.asset); put("brand", s.brand); put("requires_approval", s.requiresApproval)
        put("is_legacy", s.legacy); put("created_at", s.createdAt); put("expires_at", s.expiresAt)
    }

    private fun push(s: Session) = push(s.user, "session", json(s))

    private fun push(user: User, type: String, data: JsonElement) {
        events += Event(events.size + 1L, user, type, data.toString())
        lock.notifyAll()
    }

    /** The event stream: every event of the user after Last-Event-ID, then each new one as it happens. */
    private fun stream(ex: HttpExchange) {
        val user = synchronized(lock) { auth(ex, false) }
        var last = ex.requestHeaders.getFirst("Last-Event-ID")?.toLongOrNull() ?: 0L
        ex.responseHeaders.add("Content-Type", "text/event-stream")
        ex.sendResponseHeaders(200, 0)
        streamsOpened.incrementAndGet()
        streamsOpen.incrementAndGet()
        try {
            ex.responseBody.use { out ->
                while (running) {
                    val pending = synchronized(lock) {
                        events.filter { it.user === user && it.id > last }.ifEmpty { lock.wait(1000); emptyList() }
                    }
                    pending.forEach { out.write("id: ${it.id}\nevent: ${it.type}\ndata: ${it.data}\n\n".toByteArray()); last = it.id }
                    if (pending.isEmpty()) out.write(":\n\n".toByteArray())
                    out.flush()
                }
            }
        } finally {
            streamsOpen.decrementAndGet()
        }
    }

    private fun send(ex: HttpExchange, status: Int, text: String) {
        val bytes = text.toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun hex(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private fun log(line: String) = println("[elronix-api] $line")

    companion object {
        private fun JsonObject.str(key: String) = this[key]?.jsonPrimitive?.contentOrNull
        private fun JsonObject.text(key: String) = str(key)?.takeIf { it.isNotBlank() } ?: throw Fail(400, "Missing $key", "invalid_request")
        private fun JsonObject.arr(key: String) = this[key]!!.jsonArray.map { it.jsonObject }

        /** Starts the stand-in on 127.0.0.1:port (0: a free port); its url is the bound address. */
        fun start(port: Int = 0, dataFile: File = File("stubs/elronix-api/data.json")) = ElronixApiServer(dataFile).listen(port)

        @JvmStatic
        fun main(args: Array<String>) {
            start(args.getOrNull(0)?.toInt() ?: 8080, File(args.getOrNull(1) ?: "stubs/elronix-api/data.json"))
            Thread.currentThread().join()
        }
    }
}
