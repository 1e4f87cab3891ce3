/*
 * Shows the screen-sharing devices from ScreenSharingViewModel in a half-screen bottom sheet and
 * lets the user send a content message to one of them. onCreate gets the view model, and
 * onViewCreated wires up the list, the close button and three flow collectors. onStart sizes the
 * sheet and expands it. The collectors run only while the fragment is resumed and update the
 * adapter, the empty-state views and snackbars. Device taps come back through the listener
 * callbacks and are passed to the view model as interactions or profile checks.
 */
package com.talnemex.smartphone.features.screensharing

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.a1.common.api.websocket.model.ContentMessage
import by.a1.common.api.websocket.model.Device
import by.a1.common.features.screensharing.ScreenSharingInteraction
import by.a1.common_ui.adapter.SpaceDecoration
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ScreenSharingBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.talnemex.smartphone.features.screensharing.adapter.ScreenSharingDevicesAdapter
import com.talnemex.smartphone.features.screensharing.adapter.ScreenSharingDevicesDiffCallBack
import com.talnemex.smartphone.features.screensharing.adapter.ScreenSharingDevicesListener
import com.talnemex.smartphone.features.screensharing.viewModel.ScreenSharingViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ScreenSharingBottomSheetFragment : BottomSheetDialogFragment(), ScreenSharingDevicesListener {


    lateinit var viewModel: ScreenSharingViewModel
        private set

    lateinit var binding: ScreenSharingBottomSheetBinding

    /**
     * Built when the fragment is constructed, with this fragment as its listener, so device taps
     * arrive in connectingDevice and checkAdultContent.
     */
    private val deviceAdapter = ScreenSharingDevicesAdapter(this, ScreenSharingDevicesDiffCallBack())

    /**
     * Holds a default-constructed message until setContentMessage replaces it, and only matters if
     * that happens before onViewCreated.
     */
    private var contentMessage: ContentMessage = ContentMessage()


    override fun getTheme() = R.style.AppBottomSheetDialogTheme

    override fun onCreateView(

        inflater: LayoutInflater, container: ViewGroup?,

        savedInstanceState: Bundle?

    ): View {

        binding = ScreenSharingBottomSheetBinding.bind(inflater.inflate(R.layout.screen_sharing_bottom_sheet, container))

        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDeviceList()
        // A local captured by the click lambda, so the debounce restarts with each new view;
        // starting at zero lets the first click through.
        var shareClickTime = 0L
        binding.closeBottomSheet.setOnClickListener {
            // Ignore repeated clicks within 400 ms
            if (SystemClock.elapsedRealtime() - shareClickTime < 400L) return@setOnClickListener
            // The time is recorded only for accepted clicks, so a steady stream of taps 300 ms
            // apart passes every other one.
            shareClickTime = SystemClock.elapsedRealtime()
            viewModel.sendInteraction(ScreenSharingInteraction.CloseAvailableDevices)
        }
        setVisibilityData()
        handleDeviceData()

        // The view model only gets the message held at view creation, so setContentMessage must be
        // called before the fragment is shown. Later calls never reach it. The field is not saved
        // to the Bundle, so after recreation the view model keeps the message it already held.
        if (savedInstanceState == null) {
            viewModel.contentMessage = contentMessage
        }
    }

    fun setContentMessage(contentMessage: ContentMessage) {
        this.contentMessage = contentMessage
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same instance survives recreation; onCreate runs before
        // onViewCreated, so the listeners and collectors set up there can use it.
        viewModel = ViewModelProvider(this)[ScreenSharingViewModel::class.java]
    }

    override fun onStart() {
        super.onStart()
        // Half the screen height in pixels, for example 2400 gives 1200, used both as the content
        // height and as the peek height.
        val dialogHeight = requireContext().resources.displayMetrics.heightPixels / 2

        dialog?.let { dialog ->
            val bottomSheet =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

            val view = dialog.findViewById<View>(R.id.root)
            // Fixes the root to half the screen, so the expanded sheet never grows past it.
            view.layoutParams = view.layoutParams.also { params ->
                params.height = dialogHeight
            }
            // With the peek height equal to the content height, collapsed and expanded look the
            // same, and STATE_EXPANDED just opens it fully.
            bottomSheetBehavior.peekHeight = dialogHeight
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }


    private fun handleDeviceData() {
        lifecycleScope.launch {
            launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    viewModel.listDevices.collectLatest { data ->
                        if (data.isNotEmpty()) {
                            deviceAdapter.submitList(data)
                        }
                    }
                }
            }

            launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    viewModel.errorMessage.collectLatest { message ->
                        message?.run {
                            // A messageId of -1 means there is no string resource, so the raw text
                            // is used, and the `!!` below throws if that text is also null.
                            val messageText = if (messageId!=-1){
                                getString(messageId)
                            }else{
                                this.message
                            }
                            Snackbar.make(
                                binding.root,
                                messageText!!,
                                Snackbar.LENGTH_LONG
                            ).setBackgroundTint(
                                ContextCompat.getColor(
                                    requireContext(), if (isError) {
                                        R.color.design_default_color_error
                                    } else {
                                        R.color.notification_without_alpha_v3
                                    }
                                )
                            )
                                .setTextColor(ContextCompat.getColor(requireContext(), R.color.white_v3))
                                .show()
                        }
                    }
                }
            }


        }
    }

    private fun setVisibilityData() = with(binding) {
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.visibleEmptyMessage.collectLatest { visibility ->
                    emptyMessage.isVisible = visibility

                    // The empty message and the device list are never shown together.
                    devices.isGone = visibility
                }

            }
        }
    }


    private fun initDeviceList() {
        binding.devices.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = deviceAdapter
            // Adds only the padding dimension, passed as the second of the four offsets, to each
            // item.
            addItemDecoration(
                SpaceDecoration(
                    0,
                    requireContext().resources.getDimensionPixelOffset(R.dimen.screen_sharing_device_item_padding),
                    0,
                    0,
                )
            )
        }
    }

    /**
     * Sends the view model's message rather than this fragment's field, so after recreation it
     * still uses the message set before the first show.
     */
    override fun connectingDevice(device: Device) {
        viewModel.sendInteraction(
            ScreenSharingInteraction.SharedContent(device, viewModel.contentMessage)
        )
    }

    /**
     * Passes the device to the view model's profile check instead of sharing it straight away.
     */
    override fun checkAdultContent(device: Device) {
        viewModel.checkProfileForContent(device)
    }


    companion object {
        const val SCREEN_SHARING_BOTTOM_SHEET_TAG = "screen_sharing_bottom_sheet_tag"
    }
}
