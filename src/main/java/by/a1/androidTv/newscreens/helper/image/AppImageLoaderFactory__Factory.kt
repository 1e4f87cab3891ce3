/*
 * Builds AppImageLoaderFactory for Toothpick in the scope it is asked from, injecting the
 * OkHttpClient bound under the name "AUTH_CACHE". Every annotation check returns false, so the
 * class declares no scope, singleton or releasable behaviour. Each createInstance call therefore
 * constructs a new instance.
 */
package by.a1.androidTv.newscreens.helper.image

import okhttp3.OkHttpClient
import toothpick.Factory
import toothpick.Scope

class AppImageLoaderFactory__Factory : Factory<by.a1.androidTv.newscreens.helper.image.AppImageLoaderFactory> {
  override fun createInstance(scope: Scope): by.a1.androidTv.newscreens.helper.image.AppImageLoaderFactory {
    val targetScope = getTargetScope(scope)
    val okHttpClient = targetScope.getInstance(okhttp3.OkHttpClient::class.java, "AUTH_CACHE")
    return by.a1.androidTv.newscreens.helper.image.AppImageLoaderFactory(okHttpClient)
  }
  
  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }
  
  override fun hasReleasableAnnotation(): Boolean {
    return false
  }
  
  override fun hasScopeAnnotation(): Boolean {
    return false
  }
  
  override fun hasProvidesSingletonAnnotation(): Boolean {
    return false
  }
  
  override fun hasProvidesReleasableAnnotation(): Boolean {
    return false
  }
  
  override fun hasSingletonAnnotation(): Boolean {
    return false
  }
  
}
