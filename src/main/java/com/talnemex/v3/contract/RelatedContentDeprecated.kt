package com.talnemex.v3.contract

/** The older related-content contract: PlayerContent's view hands out its view. */
object RelatedContentDeprecated {
    interface View
}
