/*
 * Two-outcome callback that a payment caller passes in to learn whether the payment succeeded or
 * failed.
 */
package com.zaltaria.flightbible.components.pay

interface IPayListener {
    fun onPaySuccess()

    fun onPayError()
}
