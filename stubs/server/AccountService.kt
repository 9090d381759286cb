/*
 * Stand-in for the provider's backend at vpn-provider.example, which can't be had here. It serves
 * the app's version file (version.json beside this file) and the account API under /vpn-api:
 * register, status, renew, recover/verify, login, setpassword, account/preview, account/delete,
 * payment/enzona/create and payment/proof. Accounts are kept in memory by phone; every call that
 * hands out a config makes a new WireGuard key pair with the tunnel package's KeyPair and keeps only
 * its public key. Prices come from version.json. Payments are never confirmed here, so a paid plan
 * stays unpaid. Errors are JSON {"ok":false,"error":code} with the codes the app's screens map.
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.wireguard.crypto.KeyPair
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import org.json.JSONObject

object AccountService {

    private class Account(
        val phone: String,
        val name: String,
        var plan: String,
        var password: String,
        var device: String,
        /** Activation of the current plan, epoch ms. */
        var start: Long,
        var expiresAt: Long,
        var paid: Boolean,
        /** Tunnel address, kept for the life of the account. */
        val address: String,
    ) {
        /** Public key of the config handed out last; the private key is never kept. */
        var publicKey = ""
        var proofTransactionId = ""
        var proofSource = ""
    }

    private class Code(val code: String, val issuedAt: Long, var wrong: Int = 0)

    private class Payment(val phone: String, val plan: String, val amount: Int, val currency: String)

    /** Months of each paid plan; H is the one-day free trial. */
    private val MONTHS = mapOf("A" to 1, "B" to 6, "C" to 12)
    private val PRICE_KEY = mapOf("A" to "m1", "B" to "m6", "C" to "m12")
    private const val MAX_FAILS = 5
    private const val LOCK_MS = 15 * 60_000L
    private const val CODE_MS = 10 * 60_000L
    private const val REFUND_MS = 14 * 86_400_000L

    private val accounts = HashMap<String, Account>()
    /** Devices that already had their one 24 h trial; kept when the account is deleted. */
    private val trialDevices = HashSet<String>()
    private val fails = HashMap<String, Int>()
    private val lockedUntil = HashMap<String, Long>()
    private val codes = HashMap<String, Code>()
    private val payments = HashMap<String, Payment>()
    private var nextHost = 2
    /** The tunnel server's own key pair. */
    private val serverKeys = KeyPair()

    private class Reply(val status: Int, val body: JSONObject)

    private fun ok() = JSONObject().put("ok", true)
    private fun err(status: Int, code: String) = Reply(status, JSONObject().put("ok", false).put("error", code))

    fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        when {
            ex.requestMethod == "GET" && path == "/app/version.json" ->
                ex.send(200, "application/json; charset=utf-8", File(StubServer.dir, "version.json").readBytes())
            ex.requestMethod == "GET" && path.startsWith("/vpn-api/payment/enzona/pay/") ->
                enzonaPage(ex, path.substringAfterLast('/'))
            path.startsWith("/vpn-api/") -> {
                val r = synchronized(this) { call(ex, path.removePrefix("/vpn-api")) }
                if (r == null) ex.sendText(404, "Not Found\n") else ex.sendJson(r.status, r.body)
            }
            else -> ex.sendText(404, "Not Found\n")
        }
    }

    private fun call(ex: HttpExchange, path: String): Reply? = when (ex.requestMethod to path) {
        "GET" to "/status" -> status(ex.query()["phone"].orEmpty(), ex.requestHeaders.getFirst("x-account-password").orEmpty())
        "POST" to "/register" -> register(ex.bodyJson())
        "POST" to "/renew" -> renew(ex.bodyJson())
        "POST" to "/recover/verify" -> verify(ex.bodyJson())
        "POST" to "/login" -> login(ex.bodyJson())
        "POST" to "/setpassword" -> setPassword(ex.bodyJson())
        "POST" to "/account/preview" -> preview(ex.bodyJson(), delete = false)
        "POST" to "/account/delete" -> preview(ex.bodyJson(), delete = true)
        "POST" to "/payment/enzona/create" -> enzonaCreate(ex.bodyJson())
        "POST" to "/payment/proof" -> proof(ex.bodyJson())
        else -> null
    }

    private fun register(b: JSONObject): Reply {
        val phone = b.optString("phone")
        val plan = b.optString("plan")
        val device = b.optString("device")
        if (!phoneOk(phone)) return err(400, "bad_phone")
        if (plan != "H" && plan !in MONTHS) return err(400, "bad_plan")
        if (b.optString("password").length < 6) return err(400, "weak_password")
        if (plan == "H" && device in trialDevices) return err(409, "trial_used")
        accounts[phone]?.let { return err(409, if (it.plan in MONTHS && !it.paid) "pending_payment" else "already_exists") }
        val now = System.currentTimeMillis()
        val a = Account(phone, b.optString("name"), plan, b.optString("password"), device, now,
            expiry(now, plan), plan == "H", "10.111.${nextHost / 256}.${nextHost % 256}")
        nextHost++
        accounts[phone] = a
        if (plan == "H") trialDevices += device
        log("cuenta $phone registrada, plan $plan")
        return issue(a)
    }

    private fun status(phone: String, password: String): Reply {
        val a = accounts[phone] ?: return err(404, "not_found")
        if (a.password.isNotEmpty() && password != a.password) return err(401, "bad_password")
        return Reply(200, ok().put("plan", a.plan).put("expiresAt", a.expiresAt).put("paid", a.paid)
            .put("proofSent", a.proofTransactionId.isNotEmpty()).put("proofTransactionId", a.proofTransactionId)
            .put("proofSource", a.proofSource).put("hasPassword", a.password.isNotEmpty()))
    }

    /** A renewal starts the new paid plan now, added to what is left of the current one. */
    private fun renew(b: JSONObject): Reply {
        val plan = b.optString("plan")
        if (plan !in MONTHS) return err(400, "bad_plan")
        val a = accounts[b.optString("phone")] ?: return err(404, "not_found")
        if (a.password.isNotEmpty() && b.optString("password") != a.password) return err(401, "bad_password")
        if (a.plan in MONTHS && !a.paid) return err(409, "pending_payment")
        val now = System.currentTimeMillis()
        a.plan = plan
        a.paid = false
        a.start = now
        a.expiresAt = expiry(maxOf(now, a.expiresAt), plan)
        a.proofTransactionId = ""
        a.proofSource = ""
        log("cuenta ${a.phone} renovada, plan $plan (pendiente de pago)")
        return issue(a)
    }

    /**
     * Recovery by a code from support: with no code pending, one is issued and printed to the log,
     * where support reads it, and the caller is told no_code.
     */
    private fun verify(b: JSONObject): Reply {
        val phone = b.optString("phone")
        val a = accounts[phone] ?: return err(404, "not_found")
        val now = System.currentTimeMillis()
        val c = codes[phone]
        if (c == null) {
            val code = "%06d".format((0..999_999).random())
            codes[phone] = Code(code, now)
            log("código de recuperación para $phone: $code")
            return err(409, "no_code")
        }
        if (now - c.issuedAt > CODE_MS) {
            codes.remove(phone)
            return err(410, "code_expired")
        }
        if (b.optString("code").trim() != c.code) {
            if (++c.wrong >= MAX_FAILS) {
                codes.remove(phone)
                return err(429, "too_many_attempts")
            }
            return err(401, "bad_code")
        }
        codes.remove(phone)
        a.device = b.optString("device")
        return issue(a)
    }

    private fun login(b: JSONObject): Reply {
        val phone = b.optString("phone")
        if (!phoneOk(phone)) return err(400, "bad_phone")
        checkPassword(phone, b.optString("password"))?.let { return it }
        val a = accounts.getValue(phone)
        if (a.expiresAt < System.currentTimeMillis()) return err(403, "expired")
        return issue(a)
    }

    private fun setPassword(b: JSONObject): Reply {
        val a = accounts[b.optString("phone")] ?: return err(404, "not_found")
        val password = b.optString("password")
        if (password.length < 6) return err(400, "weak_password")
        if (a.password.isNotEmpty()) {
            if (b.optString("current") != a.password) return err(401, "bad_password")
        } else if (b.optString("device") != a.device) {
            return err(403, "device_mismatch")
        }
        a.password = password
        return Reply(200, ok())
    }

    /**
     * Preview and deletion share the refund rule of Changelog 1.19.9: a paid plan deleted within
     * the first 2 weeks after its activation gets 90% of the payment back.
     */
    private fun preview(b: JSONObject, delete: Boolean): Reply {
        val phone = b.optString("phone")
        checkPassword(phone, b.optString("password"))?.let { return it }
        val a = accounts.getValue(phone)
        val (price, currency) = priceOf(a.plan)
        val paidAmount = if (a.plan in MONTHS && a.paid) price else 0
        val within = System.currentTimeMillis() - a.start < REFUND_MS
        val eligible = paidAmount > 0 && within
        val refund = if (eligible) paidAmount * 90 / 100 else 0
        val reason = when {
            a.plan !in MONTHS -> "free_plan"
            paidAmount == 0 -> "not_paid"
            within -> "within_14_days"
            else -> "after_14_days"
        }
        val body = ok().put("refundEligible", eligible).put("refundAmount", refund)
            .put("currency", currency).put("reason", reason)
        if (!delete) return Reply(200, body.put("plan", a.plan).put("paidAmount", paidAmount))
        accounts.remove(phone)
        codes.remove(phone)
        log("cuenta $phone borrada; reembolso $refund $currency ($reason)")
        return Reply(200, body.put("deleted", true))
    }

    /** Creates a pending Enzona payment for the plan's price; nothing here ever pays it. */
    private fun enzonaCreate(b: JSONObject): Reply {
        val phone = b.optString("phone")
        val plan = b.optString("plan")
        if (!phoneOk(phone)) return err(400, "bad_phone")
        if (phone !in accounts) return err(404, "not_found")
        if (plan !in MONTHS) return err(400, "bad_plan")
        val (price, currency) = priceOf(plan)
        if (b.optInt("amount") != price || b.optString("currency") != currency) return err(400, "bad_amount")
        val uuid = UUID.randomUUID().toString()
        payments[uuid] = Payment(phone, plan, price, currency)
        log("pago Enzona $uuid creado: $phone, plan $plan, $price $currency")
        return Reply(200, ok().put("transaction_uuid", uuid)
            .put("link_confirm", "https://vpn-provider.example/vpn-api/payment/enzona/pay/$uuid"))
    }

    /** The page a payment link opens: the payment stays pending, as Enzona can't be had here. */
    private fun enzonaPage(ex: HttpExchange, uuid: String) {
        val p = synchronized(this) { payments[uuid] } ?: return ex.sendText(404, "Not Found\n")
        ex.send(200, "text/html; charset=utf-8",
            "<html><body><p>Pago $uuid: plan ${p.plan}, ${p.amount} ${p.currency} (${p.phone}).</p><p>Pendiente.</p></body></html>"
                .toByteArray())
    }

    /** Records the transaction id a user sent; status reports it from then on. */
    private fun proof(b: JSONObject): Reply {
        val phone = b.optString("phone")
        val txId = b.optString("transactionId").trim()
        if (!phoneOk(phone)) return err(400, "bad_phone")
        if (txId.isEmpty()) return err(400, "bad_transaction_id")
        if (b.optString("plan") !in MONTHS) return err(400, "bad_plan")
        val a = accounts[phone] ?: return err(404, "not_found")
        a.proofTransactionId = txId
        a.proofSource = b.optString("source")
        log("comprobante de $phone: $txId (${a.proofSource}, plan ${b.optString("plan")}, " +
            "${b.optInt("amount")} ${b.optString("currency")}, ${b.optString("mode")})")
        return Reply(200, ok())
    }

    /**
     * Password check of login, preview and deletion: MAX_FAILS wrong passwords in a row lock the
     * phone for LOCK_MS. Null means the account exists and the password is right.
     */
    private fun checkPassword(phone: String, password: String): Reply? {
        val now = System.currentTimeMillis()
        if ((lockedUntil[phone] ?: 0L) > now) return err(429, "too_many_attempts")
        val a = accounts[phone] ?: return err(404, "not_found")
        if (password != a.password) {
            val n = (fails[phone] ?: 0) + 1
            if (n >= MAX_FAILS) {
                fails.remove(phone)
                lockedUntil[phone] = now + LOCK_MS
                log("cuenta $phone bloqueada por intentos fallidos")
            } else {
                fails[phone] = n
            }
            return err(401, "bad_password")
        }
        fails.remove(phone)
        return null
    }

    /** Hands out the account's config with a new key pair. */
    private fun issue(a: Account): Reply {
        val keys = KeyPair()
        a.publicKey = keys.publicKey.toBase64()
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val config = """
            # Cliente: ${a.name}
            # Plan: ${a.plan}
            # Inicio: ${day.format(Date(a.start))}
            # Vence: ${day.format(Date(a.expiresAt))}
            [Interface]
            PrivateKey = ${keys.privateKey.toBase64()}
            Address = ${a.address}/32
            DNS = 1.1.1.1
            MTU = 1280

            [Peer]
            PublicKey = ${serverKeys.publicKey.toBase64()}
            AllowedIPs = 0.0.0.0/0, ::/0
            Endpoint = vpn-provider.example:51820
            PersistentKeepalive = 25
        """.trimIndent() + "\n"
        return Reply(200, ok().put("config", config).put("expiresAt", a.expiresAt)
            .put("name", a.name).put("plan", a.plan))
    }

    private fun expiry(from: Long, plan: String): Long = Calendar.getInstance().apply {
        timeInMillis = from
        if (plan == "H") add(Calendar.DAY_OF_MONTH, 1) else add(Calendar.MONTH, MONTHS[plan] ?: 0)
    }.timeInMillis

    /** Price and currency of a paid plan from version.json; 0 for the others. */
    private fun priceOf(plan: String): Pair<Int, String> {
        val prices = JSONObject(File(StubServer.dir, "version.json").readText()).getJSONObject("prices")
        return prices.optInt(PRICE_KEY[plan] ?: "", 0) to prices.optString("currency")
    }

    private fun phoneOk(phone: String) = phone.length == 8 && phone.all { it.isDigit() }
}
