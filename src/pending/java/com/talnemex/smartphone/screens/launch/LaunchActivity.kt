/*
 * Shows the launch layout, starts LaunchViewModel, and then opens MainActivity and finishes itself
 * once the view model signals navigateToMain.
 */
package com.talnemex.smartphone.screens.launch

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.talnemex.smartphone.screens.main.MainActivity
import vg.BaseActivity
import zf.ActivityLaunchBinding

class LaunchActivity : BaseActivity() {

    private lateinit var binding: ActivityLaunchBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLaunchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val viewModel by viewModels<LaunchViewModel>()

        // Collection pauses below STARTED, so navigation happens only while the activity is
        // started.
        lifecycleScope.launchWhenStarted {
            viewModel.navigateToMain.collect {
                startActivity(Intent(this@LaunchActivity, MainActivity::class.java))
                // Finishing keeps Back from MainActivity from returning here.
                finish()
            }
        }

        viewModel.start()
    }
}
