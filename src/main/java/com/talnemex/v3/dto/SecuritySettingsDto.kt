package com.talnemex.v3.dto

import by.a1.common.users.dtos.AccountDataDto

/** The account's security fields (`parental_control`, `security_pin`) of `/v1/account`: the account's DTO. */
typealias SecuritySettingsDto = AccountDataDto
