/*
 * Lists why the login-check screen is opened, currently only TARGET_RESET_PASSWORD. The enum is
 * made Parcelable by writing its constant name and reading it back by name.
 */
package by.a1.smartphone.screens.auth.logincheck

import android.os.Parcel
import android.os.Parcelable

public enum class LoginCheckTarget : Parcelable {
  TARGET_RESET_PASSWORD;

  public override fun describeContents(): Int = 0

  public override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(name)
  }

  public companion object CREATOR : Parcelable.Creator<LoginCheckTarget> {
    public override fun createFromParcel(parcel: Parcel): LoginCheckTarget =
        LoginCheckTarget.valueOf(parcel.readString()!!)

    public override fun newArray(size: Int): Array<LoginCheckTarget?> = arrayOfNulls(size)
  }
}
