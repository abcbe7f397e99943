/*
 * Declares the billing contract: list subscription plans with localized prices, launch a purchase
 * for a product id, and read back purchase tokens.
 */
package com.up10.iptv.data

import android.app.Activity

/** Cobrança via Google Play Billing. */
interface LojaGoogle {
    /** Planos (assinaturas) disponíveis, com preço localizado. */
    suspend fun planos(): List<Plano>

    /** Lança o fluxo de compra para [productId] e devolve o resultado. */
    suspend fun comprar(activity: Activity, productId: String): Resultado

    /** Tokens das compras. */
    suspend fun compras(): List<String>

    data class Plano(val id: String, val preco: String, val periodo: String)

    /**
     * Closed set of purchase outcomes, so a when over Resultado needs no else branch.
     */
    sealed class Resultado {
        data class Comprou(val token: String, val pendente: Boolean) : Resultado()
        object Cancelou : Resultado()
        data class Erro(val mensagem: String) : Resultado()
    }
}
