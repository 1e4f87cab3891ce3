/*
 * Contract for a view model that handles both subscribing and unsubscribing.
 */
package by.a1.common.content.payments.base

interface IPaymentViewModel : ISubscribeHandler, IUnsubscribeHandler
