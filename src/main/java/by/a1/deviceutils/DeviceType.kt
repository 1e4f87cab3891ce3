package by.a1.deviceutils

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class DeviceType : Parcelable {
    val type: Int

    /**
     * The type is used as an index into typeNames, so it must be 0 to 3. Any other value makes
     * name and toString throw.
     */
    val name: String
        get() = typeNames[type]

    val isPhone: Boolean
        get() = type == TYPE_PHONE

    val isTablet: Boolean
        get() = type == TYPE_TABLET

    /**
     * @param type the type of device
     */
    constructor(type: Int) {
        this.type = type
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is DeviceType -> false
            else -> type == other.type
        }
    }

    /**
     * Depends only on type, which keeps it consistent with equals. For example, a tablet (1)
     * hashes to 32.
     */
    override fun hashCode(): Int {
        return type + 31
    }

    override fun toString(): String {
        return typeNames[type]
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
    }

    class DefaultTypeCalculator : DeviceTypeCalculator {

        /**
         * The checks run in order: the device match first, then the screen size. The user agent is
         * read only for large screens.
         */
        override fun calculate(context: Context): DeviceType {
            // GT-P1000 is always treated as a tablet
            if (TextUtils.equals(Build.DEVICE, "GT-P1000")) return DeviceType(TYPE_TABLET)
            // The mask keeps only the size bits of screenLayout and drops the other layout flags.
            val screenSizeConfig =
                context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            return when {
                screenSizeConfig >= Configuration.SCREENLAYOUT_SIZE_XLARGE -> DeviceType(TYPE_TABLET)
                screenSizeConfig == Configuration.SCREENLAYOUT_SIZE_LARGE -> {
                    // A large screen with a mobile user agent is treated as a phone
                    val ua = UserAgent.getUserAgent(context)
                    // The match includes the trailing space, so "Mobile" at the very end of the
                    // string does not count.
                    if (!ua.userAgent.isNullOrEmpty() && ua.userAgent.contains("Mobile ")) {
                        DeviceType(TYPE_PHONE)
                    } else {
                        DeviceType(TYPE_TABLET)
                    }
                }
                else -> DeviceType(TYPE_PHONE)
            }
        }
    }

    interface DeviceTypeCalculator {
        fun calculate(context: Context): DeviceType
    }

    companion object {
        private const val TYPE_PHONE = 0
        private const val TYPE_TABLET = 1
        /**
         * Indexes 2 and 3 have names, but DefaultTypeCalculator only ever returns 0 or 1.
         */
        private val typeNames = arrayOf("phone", "tablet", "tv", "stb")

        /**
         * The creator for parcelable
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeviceType> {
            override fun createFromParcel(source: Parcel): DeviceType {
                return DeviceType(source)
            }

            override fun newArray(size: Int): Array<DeviceType?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Detect the type of device.
         * Performs device type detection by the application settings - screen size and user agent (if needed)
         *
         * @param context The context
         * @return The device type
         */
        fun detect(context: Context): DeviceType {
            return calculator.calculate(context)
        }

        /**
         * Shared by the whole process. setCalculator changes the result of every later detect
         * call.
         */
        private var calculator: DeviceTypeCalculator = DefaultTypeCalculator()

        /**
         * Set the custom type calculator
         * @param calculator The custom calculator
         */
        fun setCalculator(calculator: DeviceTypeCalculator) {
            DeviceType.calculator = calculator
        }
    }

    /**
     * The constructor for parcelable
     *
     * @param source The parcel
     */
    constructor(source: Parcel) {
        // Must read exactly what writeToParcel writes: one int.
        this.type = source.readInt()
    }
}
