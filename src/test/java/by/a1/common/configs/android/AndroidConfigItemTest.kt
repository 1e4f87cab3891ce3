package by.a1.common.configs.android

import com.talnemex.utils.FileCacheUtils
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The android config, with its UI scale choices, is kept in the cache file that the next start reads (AndroidConfigManager). */
@RunWith(RobolectricTestRunner::class)
class AndroidConfigItemTest {

    @Test
    fun aConfigWithScaleChoicesIsCachedAndReadBack() {
        val config = AndroidConfigItem(emptyList(), 20, 20, 3600, false, 60, listOf(ScaleCoefficient("normal", 1f)))
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "androidConfigData")
        FileCacheUtils.save(config, file)
        assertEquals(config, FileCacheUtils.read(file, config.copy(scaleCoefficient = emptyList())))
    }
}
