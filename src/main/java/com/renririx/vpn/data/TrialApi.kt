/*
 * Wraps account calls (register, status, renew, recover, login, password change, deletion and its
 * preview) as suspend functions that each move to Dispatchers.IO and hand their arguments to a
 * matching request function, returning a plain data class. The object holds one OkHttpClient and
 * one JSON media type shared by those requests, so callers need not leave their own dispatcher.
 */
package com.renririx.vpn.data

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

/**
 * Cliente del backend de trial/recuperacion.
 */
object TrialApi {
    /**
     * One client is reused by every call, so connections can be pooled; connecting gives up after
     * 10 seconds and each read waits up to 30 seconds.
     */
    internal val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
    /**
     * Content type for JSON request bodies, encoded as UTF-8.
     */
    internal val jsonType = "application/json; charset=utf-8".toMediaType()

    /**
     * Returned by register, renew, recover and login, so these four calls share one shape.
     */
    data class Result(
        val ok: Boolean,
        val config: String,
        val expiresAt: Long,
        val name: String,
        val plan: String,
        val error: String,
    )

    /**
     * The defaults let a Status be built from only its first four fields, with the proof and
     * password fields falling back to false or empty.
     */
    data class Status(
        val ok: Boolean,
        val plan: String,
        val expiresAt: Long,
        val paid: Boolean,
        val proofSent: Boolean = false,
        val proofTransactionId: String = "",
        val proofSource: String = "",
        val hasPassword: Boolean = false,
    )

    data class Preview(
        val ok: Boolean,
        val plan: String,
        val paidAmount: Int,
        val refundEligible: Boolean,
        val refundAmount: Int,
        val currency: String,
        val reason: String,
        val error: String,
    )

    data class DeleteResult(
        val ok: Boolean,
        val deleted: Boolean,
        val refundEligible: Boolean,
        val refundAmount: Int,
        val currency: String,
        val reason: String,
        val error: String,
    )

    suspend fun register(phone: String, name: String, plan: String, password: String): Result = withContext(Dispatchers.IO) {
        // Plan is passed first here, ahead of phone, unlike this function's own parameter order.
        trialApiRegister(plan, phone, name, password)
    }

    /** Estado de la cuenta; password es opcional. */
    suspend fun status(phone: String, password: String = ""): Status = withContext(Dispatchers.IO) {
        statusSuspend(phone, password)
    }

    /** Renueva la cuenta con el plan indicado; password es opcional. */
    suspend fun renew(phone: String, plan: String, password: String = ""): Result = withContext(Dispatchers.IO) {
        // The same reordering applies: plan goes first, and password stays empty when the caller
        // omits it.
        trialApiRenew(plan, phone, password)
    }

    /** Recupera la cuenta del numero con un codigo. */
    suspend fun recover(phone: String, code: String): Result = withContext(Dispatchers.IO) {
        trialApiRecover(phone, code)
    }

    suspend fun login(phone: String, password: String): Result = withContext(Dispatchers.IO) {
        com.renririx.vpn.data.login(phone, password)
    }
    /**
     * Outcome of setPassword, which carries no account data.
     */
    data class Op(val ok: Boolean, val error: String)

    suspend fun setPassword(phone: String, password: String, current: String): Op = withContext(Dispatchers.IO) {
        setPasswordSuspend(phone, password, current)
    }

    /**
     * DeleteResult repeats the refund fields of Preview and adds deleted.
     */
    suspend fun accountDelete(phone: String, password: String): DeleteResult = withContext(Dispatchers.IO) {
        com.renririx.vpn.data.accountDelete(phone, password)
    }

    /** Previa de la baja de cuenta: plan, monto pagado y reembolso. */
    suspend fun accountPreview(phone: String, password: String): Preview = withContext(Dispatchers.IO) {
        com.renririx.vpn.data.accountPreview(phone, password)
    }
}
