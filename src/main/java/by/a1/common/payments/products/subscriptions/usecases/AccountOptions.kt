/*
 * Declares an empty class with no members, constructor parameters or behaviour.
 */
package by.a1.common.payments.products.subscriptions.usecases

class AccountOptions
