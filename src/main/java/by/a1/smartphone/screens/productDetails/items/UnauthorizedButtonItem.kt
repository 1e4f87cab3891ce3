/*
 * List item that carries no data beyond a constant id.
 */
package by.a1.smartphone.screens.productDetails.items

import com.talnemex.difflist.WithId

class UnauthorizedButtonItem : WithId {
    override val id: String = "UnauthorizedButton"
}
