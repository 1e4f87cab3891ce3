/*
 * Carries only the identifier of an invoice.
 */
package com.talnemex.common.payments.dtos

class InvoiceDto(val id: String)
