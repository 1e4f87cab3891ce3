/*
 * Models whether a minimizable player is hidden or shown and, when shown, how far it sits between
 * expanded and collapsed, in a form that can go into a Parcel. Hidden, Collapsed and Expanded are
 * singletons that write one marker int, and each CREATOR reads that int back and returns the same
 * object. Transition stores a raw progress and a target Shown state, and writes the target as a
 * nested parcelable. animationProgress puts every Shown state on one scale, where 0 is expanded
 * and 1 is collapsed.
 */
package com.talnemex.smartphone.screens.player

import android.os.Parcel
import android.os.Parcelable

sealed class MinimizableState : Parcelable {

    object Hidden : MinimizableState() {
        @JvmField
        val CREATOR: Parcelable.Creator<Hidden> = object : Parcelable.Creator<Hidden> {
            override fun createFromParcel(parcel: Parcel): Hidden {
                // Consume the marker int written by writeToParcel
                parcel.readInt()
                return Hidden
            }

            override fun newArray(size: Int): Array<Hidden?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0

        override fun toString(): String = buildString {
            append("MinimizableState::")
            append("Hidden")
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The marker value is never checked on read. It only keeps this write in step with the
            // readInt in CREATOR.
            out.writeInt(1)
        }
    }

    sealed class Shown : MinimizableState() {
        /**
         * Expanded fixes 0 as fully expanded, and Collapsed fixes 1 as fully collapsed.
         */
        abstract val animationProgress: Float

        object Collapsed : Shown() {
            @JvmField
            val CREATOR: Parcelable.Creator<Collapsed> = object : Parcelable.Creator<Collapsed> {
                override fun createFromParcel(parcel: Parcel): Collapsed {
                    // Consume the marker int written by writeToParcel
                    parcel.readInt()
                    return Collapsed
                }

                override fun newArray(size: Int): Array<Collapsed?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int = 0

            override val animationProgress: Float = 1f

            override fun toString(): String = buildString {
                append("MinimizableState::")
                append("Collapsed")
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }
        }

        object Expanded : Shown() {
            @JvmField
            val CREATOR: Parcelable.Creator<Expanded> = object : Parcelable.Creator<Expanded> {
                override fun createFromParcel(parcel: Parcel): Expanded {
                    // Consume the marker int written by writeToParcel
                    parcel.readInt()
                    return Expanded
                }

                override fun newArray(size: Int): Array<Expanded?> {
                    return arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int = 0

            override val animationProgress: Float = 0f

            override fun toString(): String = buildString {
                append("MinimizableState::")
                append("Expanded")
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }
        }

        /**
         * progress is stored as given. The direction it runs on the shared scale depends on
         * target, as animationProgress shows.
         */
        class Transition(
            private val progress: Float,
            private val target: Shown,
        ) : Shown() {
            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Transition> = object : Parcelable.Creator<Transition> {
                    override fun createFromParcel(parcel: Parcel): Transition = Transition(
                        progress = parcel.readFloat(),
                        target = parcel.readParcelable(Transition::class.java.classLoader)!!,
                    )

                    override fun newArray(size: Int): Array<Transition?> = arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int = 0

            override val animationProgress: Float
                get() = if (target is Expanded) 1 - progress else progress

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Transition) return false

                // compareTo is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0.
                // This agrees with Float.hashCode below.
                if (progress.compareTo(other.progress) != 0) return false
                if (target != other.target) return false

                return true
            }

            override fun hashCode(): Int {
                var result = progress.hashCode()
                result = 31 * result + target.hashCode()
                return result
            }

            override fun toString(): String = buildString {
                append("MinimizableState::")
                append("Transition target: $target progress: $progress animationProgress: $animationProgress")
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                // The write order must match the reads in CREATOR: the float first, then the
                // nested target.
                out.writeFloat(progress)
                out.writeParcelable(target, flags)
            }
        }
    }
}
