/*
 * Splash screen that plays a Lottie animation while the view model loads configs, then opens the
 * main screen. onCreate starts the animation and reports its end to the view model, and onResume
 * asks the view model to load configs and to start the animation after a delay. Two coroutines run
 * only while the activity is resumed: one waits for both the configs-loaded and animation-ended
 * flags, and the other replays the animation whenever the view model signals a start.
 */
package by.a1.smartphone.screens.launch

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import by.a1.smartphone.R
import by.a1.smartphone.screens.main.MainActivity
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class LaunchActivity : AppCompatActivity() {

    private val viewModel: LauncherViewModel by viewModels()

    /**
     * Runs on every return to the foreground, so configs are requested and the delayed start is
     * scheduled again each time.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadConfigs()
        viewModel.startAnimationWithDelay()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        WindowCompat.setDecorFitsSystemWindows(window, false)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)

        val animationView = findViewById<LottieAnimationView>(R.id.splash)
        animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Only the end event reaches the view model, so a cancelled animation does not
                // report that it finished.
                viewModel.animationEnded()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animationView.playAnimation()

        // Open the main screen once both the configs are loaded and the splash animation has ended
        lifecycleScope.launch {
            // Collection stops when the activity leaves RESUMED and restarts on resume, so
            // navigation can only happen while the activity is in the foreground.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                combine(
                    viewModel.configsLoaded,
                    viewModel.animationEnded
                ) { loaded, animationEnd -> loaded to animationEnd }
                    .collectLatest { (loaded, animationEnd) ->
                        if (loaded && animationEnd) {
                            val intent = Intent(this@LaunchActivity, MainActivity::class.java)
                            // Extras from the intent that launched this screen are passed on to
                            // the main screen.
                            getIntent().extras?.let { intent.putExtras(it) }
                            startActivity(intent)
                            // Finishing removes the splash from the back stack, so Back from the
                            // main screen does not return here.
                            finish()
                        }
                    }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.animationStart.collectLatest { animationStart ->
                    if (animationStart) {
                        findViewById<LottieAnimationView>(R.id.splash).playAnimation()
                    }
                }
            }
        }
    }
}
