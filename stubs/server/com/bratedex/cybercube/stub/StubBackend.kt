/*
 * Login or signup gives a fresh token and moves the account's older ones to staleTokens, which
 * most token-checking calls answer with 6666. Each uuid becomes a Client on first use with a share
 * code no other client holds; naming another's code counts once, adding referral_seconds to it. A
 * paid order (made by the payment page, marked by markPaid) is applied by the next member info or
 * system config call: end_time grows by its days from the later of now and the old end, so 30 days
 * add 2,592,000 seconds. Membership means level 2 or more with end_time ahead.
 */
package com.bratedex.cybercube.stub

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.SecureRandom
import java.time.LocalDate

/**
 * The stub server's state and the answer of each API call, computed from the call's parameters
 * and that state. Not thread-safe: StubApiServer calls it under one lock.
 */
internal class StubBackend(private val data: JsonObject) {

    /** An answer: code 200 or an error code with its message, and the result object. */
    class Reply(val code: Int, val message: String, val result: Any? = null)

    private class Account(
        val username: String,
        var password: String,
        val mobile: String?,
        /** 1: made by mobile and SMS code; 0: by user name and password. */
        val type: Int,
        var level: Int = 1,
        var endTime: Long = 0
    )

    private class Client(val uuid: String, val shareCode: String) {
        var referrerCode: String? = null
        var recommNum = 0
        var recommInterval = 0L
        var rewardDay: LocalDate? = null
    }

    private class Order(val id: Int, val username: String, val productId: Int, val level: Int, val days: Int) {
        var paid = false
        var applied = false
    }

    private class Upgrade(val versionCode: Int, val apkUrl: String?)

    private val random = SecureRandom()
    private val accounts = LinkedHashMap<String, Account>()
    private val tokens = HashMap<String, String>()
    /** Tokens replaced by a newer login of the same account: they answer 6666. */
    private val staleTokens = HashMap<String, String>()
    private val clients = HashMap<String, Client>()
    private val codes = HashMap<String, String>()
    private val orders = ArrayList<Order>()
    private var upgrade: Upgrade? = null

    private val dailyRewardSeconds = data.get("daily_reward_seconds").asLong
    private val referralSeconds = data.get("referral_seconds").asLong

    fun reset() {
        accounts.clear(); tokens.clear(); staleTokens.clear(); clients.clear()
        codes.clear(); orders.clear(); upgrade = null
    }

    fun lastCode(target: String): String? = codes[target]

    fun offerUpgrade(versionCode: Int, apkUrl: String?) {
        upgrade = Upgrade(versionCode, apkUrl)
    }

    /** Marks the user's unpaid orders paid; the next member info applies them. */
    fun markPaid(username: String): Int {
        val open = orders.filter { it.username == username && !it.paid }
        open.forEach { it.paid = true }
        return open.size
    }

    /** One API call; path is the part after "/api/", base the server's own URL ending in "/". */
    fun call(path: String, p: Map<String, String>, base: String): Reply = when (path) {
        "user/signup" -> signup(p)
        "user/login" -> login(p)
        "user/send_otp" -> sendOtp(p)
        "user/send_email_otp" -> sendEmailOtp(p)
        "user/verify_email_otp" -> verifyEmailOtp(p)
        "user/reset_password" -> resetPassword(p)
        "user/change_password" -> changePassword(p)
        "user/delete_account" -> deleteAccount(p)
        "user/daily_reward" -> dailyReward(p)
        "user/member_info" -> memberInfo(p)
        "system/conf" -> systemConf(p, base)
        "line/info" -> lineInfo(p)
        "line/node" -> nodeInfo(p)
        "product/info" -> productInfo()
        "share/info" -> shareInfo(p, base)
        else -> Reply(404, "unknown call $path")
    }

    // ---- accounts

    private fun signup(p: Map<String, String>): Reply {
        val username = p["username"].orEmpty().trim()
        val password = p["password"].orEmpty()
        checkUsername(username)?.let { return it }
        if (accounts.containsKey(username)) return Reply(409, "The user name $username is taken")
        checkPassword(password, p["confirm_password"] ?: password)?.let { return it }
        val account = Account(username, password, null, 0)
        accounts[username] = account
        return session(account, p)
    }

    private fun login(p: Map<String, String>): Reply {
        val username = p["username"].orEmpty().trim()
        val otp = p["otpcode"].orEmpty()
        val account = if (otp.isNotEmpty()) {
            if (!codeMatches(username, otp)) return Reply(400, "The verification code is wrong")
            codes.remove(username)
            accounts.values.firstOrNull { it.mobile == username }
                ?: Account(username, "", username, 1).also { accounts[username] = it }
        } else {
            val found = accounts[username] ?: return Reply(404, "There is no account $username")
            if (found.type == 1) return Reply(400, "This account logs in with an SMS code")
            if (found.password != p["password"]) return Reply(401, "The password is wrong")
            found
        }
        return session(account, p)
    }

    /** A new token for the account; the one it replaces answers 6666 from now on. */
    private fun session(account: Account, p: Map<String, String>): Reply {
        tokens.entries.removeIf { (token, user) ->
            (user == account.username).also { if (it) staleTokens[token] = user }
        }
        val token = randomText(32, "0123456789abcdef")
        tokens[token] = account.username
        val client = client(p)
        refer(client, p["recomm_code"])
        return Reply(200, "ok", mapOf("token" to token, "user_info" to userInfo(account), "code_info" to codeInfo(client)))
    }

    private fun sendOtp(p: Map<String, String>): Reply {
        val mobile = p["mobile"].orEmpty().trim()
        if (!mobile.matches(Regex("\\+?[0-9]{5,20}"))) return Reply(400, "The mobile number is not valid")
        newCode(mobile, "SMS")
        return Reply(200, "The code was sent to $mobile")
    }

    private fun sendEmailOtp(p: Map<String, String>): Reply {
        val email = p["username"].orEmpty().trim()
        if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) return Reply(400, "The e-mail address is not valid")
        if (!accounts.containsKey(email)) return Reply(404, "There is no account $email")
        newCode(email, "e-mail")
        return Reply(200, "The code was sent to $email")
    }

    private fun verifyEmailOtp(p: Map<String, String>): Reply {
        val email = p["username"].orEmpty().trim()
        return if (codeMatches(email, p["verifycode"])) Reply(200, "The code is right")
        else Reply(400, "The verification code is wrong")
    }

    private fun resetPassword(p: Map<String, String>): Reply {
        val email = p["email"].orEmpty().trim()
        val account = accounts[email] ?: return Reply(404, "There is no account $email")
        if (!codeMatches(email, p["otp"])) return Reply(400, "The verification code is wrong")
        val password = p["newPassword"].orEmpty()
        checkPassword(password, p["confirmNewPassword"].orEmpty())?.let { return it }
        codes.remove(email)
        account.password = password
        return Reply(200, "The password was reset")
    }

    private fun changePassword(p: Map<String, String>): Reply {
        val account = signedIn(p).let { it.second ?: return it.first!! }
        if (account.password != p["oldPassword"]) return Reply(401, "The old password is wrong")
        val password = p["newPassword"].orEmpty()
        checkPassword(password, p["confirmNewPassword"].orEmpty())?.let { return it }
        account.password = password
        return Reply(200, "The password was changed")
    }

    private fun deleteAccount(p: Map<String, String>): Reply {
        val account = signedIn(p).let { it.second ?: return it.first!! }
        if (account.type == 1) {
            val mobile = account.mobile.orEmpty()
            if (!codeMatches(mobile, p["otpcode"])) return Reply(400, "The verification code is wrong")
            codes.remove(mobile)
        } else if (account.password != p["password"]) {
            return Reply(401, "The password is wrong")
        }
        accounts.remove(account.username)
        tokens.values.removeIf { it == account.username }
        staleTokens.values.removeIf { it == account.username }
        orders.removeIf { it.username == account.username }
        return Reply(200, "The account was deleted")
    }

    private fun memberInfo(p: Map<String, String>): Reply {
        val account = signedIn(p).let { it.second ?: return it.first!! }
        applyPaidOrders(account)
        return Reply(200, "ok", mapOf("user_info" to userInfo(account)))
    }

    // ---- free time

    private fun dailyReward(p: Map<String, String>): Reply {
        val client = client(p)
        signedIn(p).second?.let { if (isMember(it)) return Reply(403, "Members have no daily reward") }
        val today = LocalDate.now()
        if (client.rewardDay == today) return Reply(409, "Today's reward has already been claimed")
        client.rewardDay = today
        return Reply(200, "You got ${hours(dailyRewardSeconds)} of free time", mapOf("interval" to dailyRewardSeconds))
    }

    /** A client that names another client's share code is counted once for that client. */
    private fun refer(client: Client, code: String?) {
        if (code.isNullOrEmpty() || client.referrerCode != null || code == client.shareCode) return
        val referrer = clients.values.firstOrNull { it.shareCode == code } ?: return
        client.referrerCode = code
        referrer.recommNum++
        referrer.recommInterval += referralSeconds
    }

    // ---- config, lines, products, share

    private fun systemConf(p: Map<String, String>, base: String): Reply {
        val client = client(p)
        refer(client, p["recomm_code"])
        val account = signedIn(p).second
        account?.let { applyPaidOrders(it) }
        val now = System.currentTimeMillis() / 1000
        val result = LinkedHashMap<String, Any?>()
        result["connect"] = mapOf("timestamp" to now, "enable" to 1, "tips" to "")
        // The gift is today's daily reward while it is unclaimed; with no gift the field is left out.
        if (client.rewardDay != LocalDate.now() && (account == null || !isMember(account)))
            result["gift_tips"] = "Your free ${hours(dailyRewardSeconds)} for today are waiting. Claim them now?"
        upgrade?.let { offer ->
            // The app sends its version name; the releases table gives its version code.
            val current = data.getAsJsonObject("releases").get(p["version"].orEmpty())?.asInt ?: 0
            if (offer.versionCode > current) {
                result["upgrade"] = mapOf(
                    "model" to 1,
                    "tips" to "A new version (build ${offer.versionCode}) is available.",
                    "url" to (offer.apkUrl ?: "${base}download/cybercube.apk"),
                    "version_code" to offer.versionCode,
                    "version_name" to "build ${offer.versionCode}"
                )
            }
        }
        result["code_info"] = codeInfo(client)
        account?.let { result["user_info"] = userInfo(it) }
        result["online_domain"] = listOf(mapOf("domain" to base))
        result["menu_list"] = listOf(
            mapOf("icon" to "menu_home", "title" to "Website", "url" to "${base}site/"),
            mapOf("icon" to "menu_help", "title" to "FAQ", "url" to "${base}site/faq")
        )
        data.get("notice")?.let { result["notice"] = it }
        return Reply(200, "ok", result)
    }

    private fun lineInfo(p: Map<String, String>): Reply {
        stale(p)?.let { return it }
        val lines = data.getAsJsonObject("lines")
        val strip = { groups: String ->
            lines.getAsJsonArray(groups).map { g ->
                val group = g.asJsonObject
                mapOf(
                    "country" to group.get("country"),
                    "linelist" to group.getAsJsonArray("linelist").map {
                        mapOf("id" to it.asJsonObject.get("id").asInt, "name" to it.asJsonObject.get("name").asString)
                    }
                )
            }
        }
        return Reply(200, "ok", mapOf("vip" to strip("vip"), "svip" to strip("svip")))
    }

    private fun nodeInfo(p: Map<String, String>): Reply {
        stale(p)?.let { return it }
        val lineId = p["line_id"]?.toIntOrNull() ?: return Reply(400, "line_id is missing")
        val lines = data.getAsJsonObject("lines")
        val (needed, line) = listOf("free" to 0, "vip" to 2, "svip" to 3).firstNotNullOfOrNull { (group, level) ->
            lines.getAsJsonArray(group)
                .flatMap { if (group == "free") listOf(it) else it.asJsonObject.getAsJsonArray("linelist").toList() }
                .firstOrNull { it.asJsonObject.get("id").asInt == lineId }
                ?.let { level to it.asJsonObject }
        } ?: return Reply(404, "There is no line $lineId")
        val account = signedIn(p).second
        val level = account?.takeIf { isMember(it) }?.level ?: 0
        if (level < needed) return Reply(403, if (needed == 3) "This line is for SVIP members" else "This line is for VIP members")
        val user = account?.username ?: p["uuid"].orEmpty()
        val node = mapOf(
            "ps" to line.get("name").asString,
            "add" to line.get("host").asString,
            "port" to line.get("port").asInt,
            "id" to java.util.UUID.nameUUIDFromBytes("$user/$lineId".toByteArray()).toString(),
            "net" to "tcp",
            "line_id" to lineId
        )
        return Reply(200, "ok", mapOf("nodedata" to StubApiServer.gson.toJson(node)))
    }

    private fun productInfo(): Reply {
        val products = data.getAsJsonObject("products")
        return Reply(200, "ok", mapOf("vip" to products.get("vip"), "svip" to products.get("svip")))
    }

    private fun shareInfo(p: Map<String, String>, base: String): Reply {
        val client = client(p)
        val url = "${base}share?code=${client.shareCode}"
        return Reply(
            200, "ok", mapOf(
                "share" to mapOf(
                    "url" to url,
                    "content" to "Get free VPN time with CyberCube: install it with my code ${client.shareCode}",
                    "rule" to "Every friend who installs with your code ${client.shareCode} gives you ${hours(referralSeconds)} of free time."
                )
            )
        )
    }

    // ---- payment page

    /** The payment page's HTML and HTTP status for the query of ProductActivity.launchPayment. */
    fun payPage(query: Map<String, String>): Pair<Int, String> {
        val account = tokens[query["token"].orEmpty()]?.let { accounts[it] }
            ?: return 401 to page("Payment", "Please log in before you pay.")
        val productId = query["productid"]?.toIntOrNull()
        val (level, product) = listOf("vip" to 2, "svip" to 3).firstNotNullOfOrNull { (group, level) ->
            data.getAsJsonObject("products").getAsJsonArray(group)
                .firstOrNull { it.asJsonObject.get("id").asInt == productId }?.let { level to it.asJsonObject }
        } ?: return 404 to page("Payment", "There is no product ${query["productid"]}.")
        val order = orders.lastOrNull { it.username == account.username && it.productId == productId && !it.applied }
            ?: Order(orders.size + 1, account.username, productId!!, level, product.get("use_day").asInt).also { orders.add(it) }
        val state = if (order.paid) "paid" else "unpaid"
        return 200 to page(
            "Payment",
            "Order ${order.id} for ${account.username}: ${product.get("name").asString}, " +
                "${product.get("price").asString} ${product.get("currency").asString}. Status: $state."
        )
    }

    fun page(title: String, text: String): String =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
            "<body><h1>$title</h1><p>${text.replace("&", "&amp;").replace("<", "&lt;")}</p></body></html>"

    // ---- helpers

    private fun applyPaidOrders(account: Account) {
        val now = System.currentTimeMillis() / 1000
        orders.filter { it.username == account.username && it.paid && !it.applied }.forEach {
            it.applied = true
            account.level = maxOf(if (isMember(account)) account.level else 1, it.level)
            account.endTime = maxOf(now, account.endTime) + it.days * 86400L
        }
    }

    private fun isMember(account: Account) = account.level >= 2 && account.endTime > System.currentTimeMillis() / 1000

    /** The signed-in account, or the answer for a stale or missing token. */
    private fun signedIn(p: Map<String, String>): Pair<Reply?, Account?> {
        stale(p)?.let { return it to null }
        val account = tokens[p["token"].orEmpty()]?.let { accounts[it] }
        return if (account == null) Reply(401, "Please log in") to null else null to account
    }

    private fun stale(p: Map<String, String>): Reply? =
        if (staleTokens.containsKey(p["token"].orEmpty()))
            Reply(6666, "Your account has logged in on another device") else null

    private fun client(p: Map<String, String>): Client {
        val uuid = p["uuid"].orEmpty()
        return clients.getOrPut(uuid) {
            var code: String
            do code = randomText(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789") while (clients.values.any { it.shareCode == code })
            Client(uuid, code)
        }
    }

    private fun userInfo(account: Account) = mapOf(
        "username" to account.username, "level" to account.level, "end_time" to account.endTime, "type" to account.type
    )

    private fun codeInfo(client: Client) = mapOf(
        "code" to client.shareCode,
        "recomm_code" to client.referrerCode.orEmpty(),
        "end_time" to 0L,
        "recomm_num" to client.recommNum,
        "recomm_interval" to client.recommInterval
    )

    private fun checkUsername(username: String): Reply? =
        if (username.length !in 4..60) Reply(400, "The user name must have 4 to 60 characters") else null

    private fun checkPassword(password: String, confirm: String): Reply? = when {
        password.length !in 6..20 -> Reply(400, "The password must have 6 to 20 characters")
        password != confirm -> Reply(400, "The two passwords differ")
        else -> null
    }

    /** Whether code is the last one sent to target (no code sent matches nothing). */
    private fun codeMatches(target: String, code: String?) = code != null && codes[target] == code

    private fun newCode(target: String, kind: String) {
        val code = randomText(6, "0123456789")
        codes[target] = code
        println("StubApiServer: $kind code for $target is $code")
    }

    private fun randomText(length: Int, chars: String) =
        String(CharArray(length) { chars[random.nextInt(chars.length)] })

    private fun hours(seconds: Long) = if (seconds % 3600 == 0L) "${seconds / 3600} h" else "${seconds / 60} min"

    companion object {
        fun load(json: String): StubBackend = StubBackend(JsonParser.parseString(json).asJsonObject)
    }
}
