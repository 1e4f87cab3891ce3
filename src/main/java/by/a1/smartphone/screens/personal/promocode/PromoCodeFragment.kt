/*
 * Shows a promo code entry screen whose view model is built from the navigation argument, falling
 * back to an empty string when the bundle or the argument is missing. The edit field and the view
 * model's promoCode flow are kept in sync both ways. Submission runs through tryActivatePromocode
 * on the keyboard's Done action or a throttled button tap. Listeners and the input filter are set
 * in initializeView, while flow collectors start in onViewLifecycleCreated and only collect while
 * the fragment is at least RESUMED, driving navigation, error display, the loading state and the
 * button's enabled state.
 */
package by.a1.smartphone.screens.personal.promocode

import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import by.a1.common.utils.PromoInputFilter
import by.a1.common.viewmodels.PromoCodeViewModel
import by.a1.smartphone.databinding.FragmentPromoCodeBinding
import by.a1.smartphone.screens.auth.FragmentWithTwoWayBinding
import by.a1.smartphone.util.view.showErrorDialog
import com.talnemex.kotlin.extensions.view.showKeyboard
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

@Deprecated("Jan Novak")
class PromoCodeFragment : FragmentWithTwoWayBinding<FragmentPromoCodeBinding, PromoCodeViewModel>(
    FragmentPromoCodeBinding::inflate,
    PromoCodeViewModel::class,
    { arguments ->
        val scope = KTP.openRootScope().openSubScope(PromoCodeViewModel::class.java)
        PromoCodeViewModel(PromoCodeFragmentArgs.fromBundle(arguments ?: Bundle()).promoCode ?: "", scope)
    }
) {

    override val toolbar: Toolbar?
        get() = binding.accountToolbar

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)

        // Returns true, consuming the action, only when it is Done and tryActivatePromocode
        // returns true; otherwise the keyboard's default handling runs.
        binding.promoCodeInputText.setOnEditorActionListener { _, actionId, _ ->
            actionId == EditorInfo.IME_ACTION_DONE && data.tryActivatePromocode()
        }

        // Ignore repeated clicks within 400 ms
        var lastClickTime = 0L
        binding.promoCodeSubmit.setOnClickListener {
            // Example: a tap at 1000 ms records 1000, a tap at 1300 ms is dropped (300 < 400), and
            // a tap at 1450 ms goes through.
            if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return@setOnClickListener
            lastClickTime = SystemClock.elapsedRealtime()
            data.tryActivatePromocode()
        }

        with(binding.promoCodeInputText) {
            // Uses += so the filter is appended to any filters already on the field instead of
            // replacing them.
            filters += PromoInputFilter()
        }

        binding.promoCodeInputText.showKeyboard()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        binding.promoCodeInputText.let { editText ->
            val promoCode = data.promoCode

            fun setTextFromCharSequence(value: CharSequence?) {
                // Comparing as strings skips setText when the text already matches, which breaks
                // the loop of setText firing afterTextChanged, writing promoCode, and the
                // collector setting the text again.
                if (editText.text?.toString() != value?.toString()) {
                    editText.setText(value)
                }
            }

            // Fills the field before the watcher is attached, so this first fill is not written
            // back to the flow.
            setTextFromCharSequence(promoCode.value)

            editText.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    val text = s?.toString() ?: ""

                    // Writes only real changes, so text that just came from the flow is not
                    // emitted again.
                    if (promoCode.value != text) {
                        promoCode.value = text
                    }
                }
            })

            viewScope.launch {
                // collectLatest drops a pending update when a newer value arrives, and the text
                // only follows the flow while RESUMED.
                promoCode.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { value ->
                    setTextFromCharSequence(value)
                }
            }
        }

        val eventPromoCodeActivated = data.eventPromoCodeActivated

        viewScope.launch {
            // Each emitted product list navigates to the promo products screen, and navigation
            // happens only while the fragment is resumed.
            eventPromoCodeActivated.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { products ->
                findNavController().navigate(
                    PromoCodeFragmentDirections.actionPromoCodeToPromoProducts(products)
                )
            }
        }

        val promoCodeError = data.promoCodeError

        viewScope.launch {
            promoCodeError.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { error ->
                context?.let { context -> error?.let { showErrorDialog(context, error) } }

                // The inline error state is turned on only for a non-blank message, so null or
                // blank values switch it off.
                binding.promoCodeInputLayout.isErrorEnabled = !error.isNullOrBlank()
                binding.promoCodeInputLayout.error = error
            }
        }

        val loading = data.loading

        viewScope.launch {
            loading.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { loading ->
                binding.promoCodeLoading.visibility = if (loading) View.VISIBLE else View.GONE
                binding.promoCodeSubmit.visibility = if (loading) View.GONE else View.VISIBLE

                binding.promoCodeInputLayout.isEnabled = !loading
            }
        }

        val submitEnabled = data.submitEnabled

        viewScope.launch {
            submitEnabled.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { enabled ->
                binding.promoCodeSubmit.isEnabled = enabled
            }
        }
    }

    override val useStatusBarPadding: Boolean get() = true
}
