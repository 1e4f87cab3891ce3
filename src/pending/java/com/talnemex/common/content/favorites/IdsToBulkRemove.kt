/*
 * Gson request body that sends the ids under resource_id_in.
 */
package com.talnemex.common.content.favorites

import com.google.gson.annotations.SerializedName

class IdsToBulkRemove(@SerializedName("resource_id_in") val ids: Array<String>)
