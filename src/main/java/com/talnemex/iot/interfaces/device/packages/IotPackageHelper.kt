/*
 * Converts JSON text from a device into typed packages, and objects back to JSON, through one
 * lazily built Gson instance. A deserializer registered for IotPackage maps type names from
 * IotPackageType to classes, so a request for IotPackage yields a hello, info or SenML data
 * package. Data packages are read as a DTO first and then converted.
 */
package com.talnemex.iot.interfaces.device.packages

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.talnemex.iot.interfaces.device.packages.hub.HelloHubPackage
import com.talnemex.iot.interfaces.device.packages.hub.InfoHubPackage
import com.talnemex.iot.interfaces.senml.SenMLDto
import com.talnemex.libcommonutils.json.MultitypeDeserializer
import java.lang.reflect.Type

object IotPackageHelper {
    // Picks the package class by its type name
    val GSON: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(
                IotPackage::class.java,
                MultitypeDeserializer.build<IotPackage>("t") {
                    // "data" packages are read into the DTO, then passed to
                    // SenMLDataPackage.fromDto to build the SenMLPack.
                    registerInternal<SenMLDataPackage.SenMLDataPackageDto, SenMLDataPackage>(IotPackageType.DATA.typename, SenMLDataPackage.SenMLDataPackageDto::class.java) {
                        SenMLDataPackage.fromDto(it)
                    }
                    registerInternal<HelloHubPackage>(IotPackageType.HELLO.typename, HelloHubPackage::class.java)
                    registerInternal<InfoHubPackage>(IotPackageType.INFO.typename, InfoHubPackage::class.java)
                }
            )
            .create()
    }

    private val senmlDtoListType: Type = object : TypeToken<List<SenMLDto>>() {}.type

    /**
     * Returns null after logging the message when Gson reports malformed JSON; other exceptions
     * reach the caller.
     */
    fun createHubPackageFromString(packageStr: String): IotPackage? =
        try {
            GSON.fromJson(packageStr, IotPackage::class.java)
        } catch (exception: JsonSyntaxException) {
            Log.e("IotPackageHelper", exception.localizedMessage)
            null
        }

    fun toListSenMLDto(jsonString: String): List<SenMLDto> = GSON.fromJson(
        jsonString,
        senmlDtoListType
    )

    fun toJson(obj: Any): String = GSON.toJson(obj)
}
