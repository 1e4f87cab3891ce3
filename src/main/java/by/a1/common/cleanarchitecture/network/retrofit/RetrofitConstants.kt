/*
 * Declares RetrofitConstants as an object with no members.
 */
package by.a1.common.cleanarchitecture.network.retrofit

object RetrofitConstants
