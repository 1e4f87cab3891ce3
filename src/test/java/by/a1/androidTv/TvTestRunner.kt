package by.a1.androidTv

import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.internal.DefaultManifestFactory
import org.robolectric.internal.ManifestFactory
import java.io.File
import java.util.Properties

/** Runs a test on the TV app's manifest (src/tv/AndroidManifest.xml) over the resources that the build made with it. */
class TvTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun getManifestFactory(config: Config): ManifestFactory {
        val properties = Properties()
        javaClass.classLoader!!.getResourceAsStream("com/android/tools/test_config.properties").use { properties.load(it) }
        properties["android_merged_manifest"] = File("src/tv/AndroidManifest.xml").absolutePath
        // the package manager reads the components from the resource APK's manifest: the build's TV one
        properties["android_resource_apk"] = File(properties.getProperty("android_resource_apk")).resolveSibling("tv-resources.ap_").path
        return DefaultManifestFactory(properties)
    }
}
