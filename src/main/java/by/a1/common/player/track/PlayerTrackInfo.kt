/*
 * Describes one player track (video, audio or timed text) as a parcelable value. All constructor
 * fields are fixed except name, which the init block may fill or replace for video tracks. The
 * companion's type codes drive isVideoTrack, isAudioTrack and isTimedTextTrack through
 * hasTrackType. Equality and hashing cover all nine constructor fields, including any rewritten
 * name.
 */
package by.a1.common.player.track

import android.content.Context
import android.os.Parcelable
import android.text.TextUtils

import androidx.annotation.Keep

import by.a1.common.R
import by.a1.commonUtils.proguard.IKeepClassMembers

import com.talnemex.libapplication.ApplicationBase

import kotlinx.parcelize.Parcelize

import kotlin.jvm.JvmName

/**
 * Класс инфоромации о треке (изменение качества, субтитры и тд)
 */
@Parcelize
@Keep
data class PlayerTrackInfo(

    /**
     * Тип трека (видео, аудио...)
     */
    @get:JvmName("getTrackTypeValue")
    val trackType: Int,

    /**
     * Проигрывание в данный момент
     */
    val isPlayback: Boolean,

    /**
     * Битрейт
     */
    @get:JvmName("getBitrateValue")
    val bitrate: Int,

    /**
     * Название
     */
    @get:JvmName("getNameValue")
    var name: String?,

    /**
     * Язык
     */
    @get:JvmName("getLanguageValue")
    val language: String?,

    /**
     * Разрешение видео (ширина)
     */
    @get:JvmName("getWidthValue")
    val width: Int,

    /**
     * Разрешение видео (высота)
     */
    @get:JvmName("getHeightValue")
    val height: Int,

    @get:JvmName("getSizeBytes")
    val size: Long,
    @get:JvmName("getIdValue")
    val id: Int
) : Parcelable, IKeepClassMembers {

    /**
     * Track type codes that hasTrackType compares with trackType; a value outside 1 to 3 matches
     * none of the is...Track checks.
     */
    companion object {
        const val MEDIA_TRACK_TYPE_UNKNOWN = 0
        const val MEDIA_TRACK_TYPE_VIDEO = 1
        const val MEDIA_TRACK_TYPE_AUDIO = 2
        const val MEDIA_TRACK_TYPE_TIMEDTEXT = 3
    }

    /**
     * Runs after the constructor has assigned every field, so it only touches video tracks; other
     * types keep the name they were given.
     */
    init {
        if (isVideoTrack) {
            // With known dimensions, a null or empty name becomes the height plus p (for example,
            // width 1280 and height 720 give 720p); a non-empty name is kept.
            if (width != 0 || height != 0) {
                if (TextUtils.isEmpty(name)) this.name = "${height}p"
            } else {
                // When both dimensions are zero, the name is always replaced by a string resource,
                // so ApplicationBase.instance must exist before such a track is built.
                val context: Context = ApplicationBase.instance
                // A non-zero bitrate here is the isAudio case and a zero bitrate is the isAuto
                // case; each picks its own resource.
                if (bitrate != 0) {
                    this.name = context.getString(R.string.m)
                } else {
                    this.name = context.getString(R.string.s)
                }
            }
        }
    }

    /**
     * These getters keep the plain Java names, which is why the property getters are renamed with
     * JvmName; otherwise both would compile to the same JVM signature.
     */
    fun getTrackType(): Int = trackType

    fun getBitrate(): Int = bitrate

    fun getName(): String? = name

    fun getLanguage(): String? = language

    fun getWidth(): Int = width

    fun getHeight(): Int = height

    fun getId(): Int = id

    /**
     * Тип трека указанный
     */
    fun hasTrackType(type: Int) = trackType == type

    /**
     * Трек является видео
     */
    val isVideoTrack: Boolean
        get() = hasTrackType(MEDIA_TRACK_TYPE_VIDEO)

    /**
     * Трек является аудио
     */
    val isAudioTrack: Boolean
        get() = hasTrackType(MEDIA_TRACK_TYPE_AUDIO)

    /**
     * Трек является субтитрами
     */
    val isTimedTextTrack: Boolean
        get() = hasTrackType(MEDIA_TRACK_TYPE_TIMEDTEXT)

    /**
     * Автоматическое
     */
    val isAuto: Boolean
        get() = width == 0 && height == 0 && bitrate == 0

    /**
     * Является аудио дорожкой
     */
    val isAudio: Boolean
        get() = width == 0 && height == 0 && bitrate != 0

    /**
     * Размер в МБ
     */
    fun getSize(): Int = (size / 1048576).toInt()

    /**
     * Проверка на равенство
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayerTrackInfo) return false

        // Compares the same nine fields that hashCode mixes, so equal tracks hash equally.
        return trackType == other.trackType &&
        isPlayback == other.isPlayback &&
        bitrate == other.bitrate &&
        name == other.name &&
        language == other.language &&
        width == other.width &&
        height == other.height &&
        size == other.size &&
        id == other.id
    }

    /**
     * Folds the fields in declaration order with multiplier 31; a null name or language adds 0.
     */
    override fun hashCode(): Int {
        var result = trackType
        result = 31 * result + isPlayback.hashCode()
        result = 31 * result + bitrate
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + size.hashCode()
        result = 31 * result + id
        return result
    }

    override fun toString(): String {
        return "PlayerTrackInfo [trackType=$trackType, isPlayback=$isPlayback, bitrate=$bitrate, name=$name, width=$width, height=$height, size=$size, id=$id]"
    }
}
