package ru.valvonex.mapi.exception

import ru.valvonex.mapi.RequestRetrier

/**
 * Adds no state of its own; everything comes from errorContainer through ApiException.
 */
class CaptchaException
/**
 * Конструктор.
 *
 * @param errorContainer данные об ошибке
 */
    (errorContainer: RequestRetrier.ErrorContainer) : ApiException(errorContainer)
