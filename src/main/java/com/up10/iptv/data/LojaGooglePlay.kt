/*
 * LojaGoogle over the Play Billing library: the subscription plans, the purchase flow and the owned
 * purchases. Where the Play Store is absent (no billing service on the device) the client never gets
 * ready, and every answer is unpaid: no plans, an error for a purchase, no purchases.
 */
package com.up10.iptv.data

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Each public call first waits on pronto(). The deferred in compra carries the purchase result
 * from the client's listener back to the coroutine suspended in comprar.
 */
class LojaGooglePlay(context: Context) : LojaGoogle {
    /** Assinaturas cadastradas na Play Console. */
    private val produtos = listOf("mensal", "trimestral", "anual")

    /**
     * comprar sets this just before it launches the flow, and the listener completes whichever
     * deferred is current. Volatile, so the listener's thread sees the write made by the calling
     * coroutine's thread.
     */
    @Volatile private var compra: CompletableDeferred<LojaGoogle.Resultado>? = null

    /**
     * Built on the application context, so the long-lived client does not keep the Activity alive.
     */
    private val client = BillingClient.newBuilder(context.applicationContext)
        .setListener { r, purchases -> compra?.complete(resultado(r, purchases)) }
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /**
     * Connects only when the client is not already ready. A failed setup, a disconnect or no
     * answer at all counts as not ready.
     */
    private suspend fun pronto(): Boolean {
        if (client.isReady) return true
        val done = CompletableDeferred<Boolean>()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(r: BillingResult) { done.complete(r.responseCode == BillingClient.BillingResponseCode.OK) }
            override fun onBillingServiceDisconnected() { done.complete(false) }
        })
        // withTimeoutOrNull gives null after 10_000 ms, and ?: false turns that into not ready.
        return withTimeoutOrNull(10_000) { done.await() } ?: false
    }

    /**
     * Asks for all ids as subscriptions in one request. The callback's billing result is ignored,
     * so a failed query returns whatever list the callback passes.
     */
    private suspend fun detalhes(ids: List<String>): List<ProductDetails> {
        val params = QueryProductDetailsParams.newBuilder().setProductList(ids.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(BillingClient.ProductType.SUBS).build()
        }).build()
        val done = CompletableDeferred<List<ProductDetails>>()
        client.queryProductDetailsAsync(params) { _, list -> done.complete(list) }
        return done.await()
    }

    /**
     * Uses the first offer of each product and that offer's last pricing phase, which in a
     * subscription offer is the recurring price rather than an introductory one. Products without
     * an offer or phases are dropped.
     */
    override suspend fun planos(): List<LojaGoogle.Plano> {
        if (!pronto()) return emptyList()
        return detalhes(produtos).mapNotNull { d ->
            val fase = d.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull() ?: return@mapNotNull null
            LojaGoogle.Plano(d.productId, fase.formattedPrice, fase.billingPeriod)
        }
    }

    override suspend fun comprar(activity: Activity, productId: String): LojaGoogle.Resultado {
        if (!pronto()) return LojaGoogle.Resultado.Erro("Loja Google indisponível neste aparelho")
        val d = detalhes(listOf(productId)).firstOrNull() ?: return LojaGoogle.Resultado.Erro("Plano não encontrado")
        // Takes the same first offer whose price planos shows.
        val oferta = d.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: return LojaGoogle.Resultado.Erro("Plano sem oferta")
        val flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(d).setOfferToken(oferta).build())).build()
        // Stored before the flow starts, so the listener finds it as soon as the flow can report.
        val espera = CompletableDeferred<LojaGoogle.Resultado>().also { compra = it }
        val r = withContext(Dispatchers.Main) { client.launchBillingFlow(activity, flow) }
        // A launch that fails never reaches the listener, so its code is mapped here. Otherwise
        // the call waits for the listener with no timeout.
        return if (r.responseCode != BillingClient.BillingResponseCode.OK) resultado(r, null) else espera.await()
    }

    /**
     * Only tokens of subscriptions in the PURCHASED state are returned; pending ones are left out.
     */
    override suspend fun compras(): List<String> {
        if (!pronto()) return emptyList()
        val done = CompletableDeferred<List<Purchase>>()
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { _, list -> done.complete(list) }
        return done.await().filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.map { it.purchaseToken }
    }

    /**
     * Only the first purchase is read. OK with no purchase is an error, and USER_CANCELED is
     * Cancelou. Any other code gives the store's debug message or, when it is blank, for example
     * "Erro da loja (3)".
     */
    private fun resultado(r: BillingResult, purchases: List<Purchase>?): LojaGoogle.Resultado = when (r.responseCode) {
        BillingClient.BillingResponseCode.OK -> purchases?.firstOrNull()?.let {
            LojaGoogle.Resultado.Comprou(it.purchaseToken, it.purchaseState == Purchase.PurchaseState.PENDING)
        } ?: LojaGoogle.Resultado.Erro("Compra sem comprovante")
        BillingClient.BillingResponseCode.USER_CANCELED -> LojaGoogle.Resultado.Cancelou
        else -> LojaGoogle.Resultado.Erro(r.debugMessage.ifBlank { "Erro da loja (${r.responseCode})" })
    }
}
