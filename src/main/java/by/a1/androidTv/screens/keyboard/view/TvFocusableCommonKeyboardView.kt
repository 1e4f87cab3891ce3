/*
 * Builds the state for a TV on-screen keyboard and places it in a lazy grid.
 * rememberTvFocusableCommonKeyboardState keeps the current key set, language order, letter case,
 * password visibility, typed text and focused key index in Compose state. It rebuilds keys through
 * buildKeyboard or buildKeyboardKeys when the layout changes, and lays them into focus cells
 * tagged by row and key. Effects move focus to requested coordinates, the OK key or the microphone
 * key. Clicks go through handleClick, which switches layouts or calls callbacks before passing the
 * key to handleKeyInput, and tvFocusableCommonKeyboardView renders the returned state inside a
 * full-width grid item.
 */
package by.a1.androidTv.screens.keyboard.view

import androidx.compose.ui.unit.dp
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import by.a1.androidTv.newscreens.focussystem.data.TvFocusVerticalNavigation
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusSectionBounds
import by.a1.androidTv.newscreens.focussystem.helper.fullWidthItem
import by.a1.androidTv.newscreens.helper.VoiceHelper.isVoiceInputAvailable
import by.a1.androidTv.screens.keyboard.Blockable
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import by.a1.androidTv.screens.keyboard.KeyboardButtonTypes
import by.a1.androidTv.screens.keyboard.LanguageKeyboardTypes
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes
import by.a1.androidTv.screens.keyboard.applyBlockState
import by.a1.androidTv.screens.keyboard.utilities.buildKeyboard
import by.a1.androidTv.screens.keyboard.utilities.buildKeyboardKeys
import by.a1.androidTv.screens.keyboard.utilities.handleKeyInput
import by.a1.androidTv.screens.keyboard.utilities.isAbcKey
import by.a1.androidTv.screens.keyboard.utilities.isBucketKey
import by.a1.androidTv.screens.keyboard.utilities.isInvisibleTextKey
import by.a1.androidTv.screens.keyboard.utilities.isChangeLanguageKey
import by.a1.androidTv.screens.keyboard.utilities.isMicrophoneKey
import by.a1.androidTv.screens.keyboard.utilities.isOkKey
import by.a1.androidTv.screens.keyboard.utilities.isSpecialCharactersKey
import by.a1.androidTv.screens.keyboard.utilities.isUppercaseKey
import by.a1.androidTv.screens.keyboard.utilities.isVisibleTextKey
import by.a1.androidTv.screens.keyboard.utilities.replaceKeys
import by.a1.androidTv.screens.keyboard.utilities.toggleValue
import by.a1.androidTv.screens.keyboard.model.CommonUtilityKey
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowE
import kotlin.math.max
import kotlin.text.Regex

/**
 * Default per-key item tag. It contains the blocked flag, so the tag of a key at the same index
 * changes when that key is blocked or unblocked.
 */
internal fun keyboardKeyTag(index: Int, key: CommonKeyboardKey): String {
    return "keyboard_key_${index}_${key.buttonType}_${key.text}_${key.isBlocked()}"
}

/**
 * Default row tag, used as the section key of every focus cell in that row.
 */
internal fun rowTag(index: Int): String {
    return "keyboard_row_$index"
}

/**
 * Раскладывает клавиши по строкам сетки с учетом ширины клавиши в слотах.
 */
private fun buildFocusCells(
    keys: List<CommonKeyboardKey>,
    columns: Int
): List<KeyboardFocusCell> {
    // A key's width in slots is its keyCode, with a minimum of 1; row and column are counted for
    // each cell as keys are walked in order.
    val result = mutableListOf<KeyboardFocusCell>()
    var usedSlots = 0
    var row = 0
    var column = 0

    keys.forEachIndexed { index, keyData ->
        val slotSpan = max(keyData.keyCode, 1)
        // An overflowing key wraps to a new row only when the current row already has keys. A key
        // wider than columns on an empty row stays there instead of leaving an empty row behind.
        // Example with 12 columns: after eleven 1-slot keys usedSlots is 11, so a 2-slot key gives
        // 13 > 12 and starts row 1 at column 0.
        if (usedSlots > 0 && usedSlots + slotSpan > columns) {
            row += 1
            usedSlots = 0
            column = 0
        }

        result += KeyboardFocusCell(
            key = keyData,
            globalIndex = index,
            rowIndex = row,
            itemIndex = column
        )

        usedSlots += slotSpan
        column += 1
        // Closes the row as soon as it is exactly full or overfilled, so the next key always
        // starts at column 0 of a new row.
        if (usedSlots >= columns) {
            row += 1
            usedSlots = 0
            column = 0
        }
    }

    return result
}

/**
 * Собирает state common-keyboard.
 *
 * @param languageTypes набор языков клавиатуры.
 * @param specialSymbolTypes набор линий специальных символов.
 * @param inputValue колбэк ввода результата символов.
 * @param visibilityPassword колбэк видимости пароля.
 * @param clickOk колбэк для завершения ввода.
 * @param clickMicro колбэк нажатия микрофона.
 * @param clickBucket опциональный колбэк кнопки корзины.
 */
@Composable
fun rememberTvFocusableCommonKeyboardState(
    initialText: String = "",
    languageTypes: Set<LanguageKeyboardTypes>,
    specialSymbolTypes: Set<SpecialSymbolsKeyboardTypes>,
    inputValue: (String) -> Unit,
    visibilityPassword: ((Boolean) -> Unit)? = null,
    clickOk: () -> Unit,
    clickMicro: (() -> Unit)? = null,
    clickBucket: (() -> Unit)? = null,
    isOnlyUpperCaseLanguageSymbols: Boolean = false,
    regex: Regex? = null,
    needMoveFocusToOKButton: Boolean = false,
    setKeyCoordinate: MutableState<Pair<Int, Int>> = mutableStateOf(-1 to -1),
    maxLength: Int = -1,
    isVoiceActive: Boolean = false,
    rowTagProvider: (Int) -> String = ::rowTag,
    keyTagProvider: (Int, CommonKeyboardKey) -> String = ::keyboardKeyTag,
    tag: String? = null,
    verticalNavigation: TvFocusVerticalNavigation = TvFocusVerticalNavigation.SectionMemory
): TvFocusableCommonKeyboardState {
    val context: Context = LocalContext.current
    val isUpperCase = remember { mutableStateOf(isOnlyUpperCaseLanguageSymbols) }
    var visiblePassword by remember { mutableStateOf(false) }
    var currentLanguageTypes by remember(languageTypes) { mutableStateOf(languageTypes.toList()) }
    var currentSymbolTypes by remember(specialSymbolTypes) { mutableStateOf(specialSymbolTypes.toList()) }
    // Remembered without keys, so voice input availability is checked once per composition
    // lifetime.
    val isMicroEnabled = remember { context.isVoiceInputAvailable() }
    val isSearchMode = specialSymbolTypes.contains(SpecialSymbolsKeyboardTypes.SEARCH)
    // The same column count drives both the cell layout and the coordinate lookup in keyIndexOf.
    val columnsCount = if (isSearchMode) 13 else 12

    // Chooses SPECIAL if present, otherwise SPECIAL_PASSWORD, otherwise SPECIAL. It has no
    // remember keys, so later changes to specialSymbolTypes do not update it.
    var currentSymbolType by remember {
        mutableStateOf(
            when {
                currentSymbolTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL) -> SpecialSymbolsKeyboardTypes.SPECIAL
                currentSymbolTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL_PASSWORD) ->
                    SpecialSymbolsKeyboardTypes.SPECIAL_PASSWORD
                else -> SpecialSymbolsKeyboardTypes.SPECIAL
            }
        )
    }
    // Falls back to EMPTY when no language is given. Only the change-language key updates it
    // afterwards.
    var currentLanguageType by remember {
        mutableStateOf(currentLanguageTypes.firstOrNull() ?: LanguageKeyboardTypes.EMPTY)
    }

    // Rebuilt when the language list, symbol list or voice flag changes. Reassigning
    // currentLanguageTypes in handleClick therefore also rebuilds the layout.
    var keys by remember(currentSymbolTypes, currentLanguageTypes, isVoiceActive) {
        mutableStateOf(
            buildKeyboard(
                currentLanguageTypes,
                currentSymbolTypes,
                isOnlyUpperCaseLanguageSymbols,
                isMicroEnabled,
                isVoiceActive
            )
        )
    }

    // Стартовый фокус - первая незаблокированная клавиша.
    var focusedIndex by rememberSaveable {
        // Falls back to index 0 when the key list is empty or every key is blocked.
        mutableIntStateOf(keys.indexOfFirst { !it.isBlocked() }.takeIf { it >= 0 } ?: 0)
    }
    // This MutableState is handed to handleKeyInput, which receives it together with the other
    // input settings; it resets when initialText changes.
    val inputText = remember(initialText) { mutableStateOf(initialText) }
    // Each cell gets its row tag as section key and its key tag as item key. Cells are recomputed
    // when keys, the column count or either tag provider changes.
    val focusCells = remember(keys, columnsCount, rowTagProvider, keyTagProvider) {
        buildFocusCells(
            keys = keys,
            columns = columnsCount
        ).map { cell ->
            cell.copy(
                sectionKeyOverride = rowTagProvider(cell.rowIndex),
                itemKeyOverride = keyTagProvider(cell.globalIndex, cell.key)
            )
        }
    }
    // Lets the coordinate effect read the current keys without listing keys among its restart
    // keys.
    val latestKeys by rememberUpdatedState(keys)

    LaunchedEffect(initialText) {
        if (inputText.value != initialText) inputText.value = initialText
    }

    // Переводит фокус на клавишу по заданным координатам (столбец, строка), если она не заблокирована.
    LaunchedEffect(setKeyCoordinate.value, focusCells) {
        // Coordinates are 1-based; the default -1 to -1 means no request.
        val (column, row) = setKeyCoordinate.value
        if (column >= 0 && row >= 0) {
            // Example with 12 columns: column 3, row 2 gives (1 * 12) + 3 - 1 = 14. A missing or
            // blocked key leaves focus unchanged.
            val index = keyIndexOf(columnsCount, column, row)
            val key = latestKeys.getOrNull(index)
            if (key != null && !key.isBlocked()) {
                focusedIndex = index
            }
        }
    }
    LaunchedEffect(needMoveFocusToOKButton, keys) {
        if (needMoveFocusToOKButton) {
            // If there is no OK key in the current layout, focus stays where it is.
            val okIndex = keys.indexOfFirst { it.isOkKey() }
            focusedIndex = if (okIndex >= 0) okIndex else focusedIndex
        }
    }

    LaunchedEffect(visiblePassword) {
        // Reports visibility only in password symbol mode. The effect also runs on first
        // composition, reporting false.
        if (currentSymbolType == SpecialSymbolsKeyboardTypes.SPECIAL_PASSWORD) {
            visibilityPassword?.invoke(visiblePassword)
        }
    }

    LaunchedEffect(isVoiceActive) {
        // Runs on first composition too, and then whenever the voice flag changes, replacing any
        // layout chosen through the symbol or ABC keys.
        keys = buildKeyboard(
            currentLanguageTypes,
            currentSymbolTypes,
            isOnlyUpperCaseLanguageSymbols,
            isMicroEnabled,
            isVoiceActive
        )
        if (isVoiceActive) {
            val micIndex = keys.indexOfFirst { it.isMicrophoneKey() }
            focusedIndex = if (micIndex >= 0) micIndex else focusedIndex
        }
    }

    // A snapshot for this composition; focusIndexChange writes moves back so the saved index
    // follows the user's focus.
    val initialFocusIndex = focusedIndex
    val focusIndexChange: (Int) -> Unit = { index -> focusedIndex = index }
    val isUpperCaseValue = isUpperCase.value

    // Reads case, visibility and symbol type at call time and forwards them with regex and
    // maxLength, which is -1 by default.
    fun handleInput(key: CommonKeyboardKey) {
        handleKeyInput(
            key,
            inputText,
            regex,
            isUpperCase.value,
            inputValue,
            visibilityPassword,
            visiblePassword,
            currentSymbolType,
            maxLength
        )
    }

    fun handleClick(key: CommonKeyboardKey) {
        // При активном голосовом вводе разрешены только клики микрофона.
        if (isVoiceActive && !key.isMicrophoneKey()) {
            // The early return also skips handleInput, so no text is entered while voice input is
            // active.
            return
        }
        when {
            key.isUppercaseKey() -> {
                isUpperCase.toggleValue()
                // The case flag always toggles, but keys are rebuilt only when the current layout
                // contains a SPECIAL_SYMBOLS_BUTTON key.
                if (keys.any { it.buttonType == KeyboardButtonTypes.SPECIAL_SYMBOLS_BUTTON }) {
                    keys = buildKeyboard(
                        currentLanguageTypes,
                        currentSymbolTypes,
                        isOnlyUpperCaseLanguageSymbols,
                        isMicroEnabled,
                        isVoiceActive
                    )
                }
            }
            key.isSpecialCharactersKey() -> {
                // Switches to the symbol layout for the current symbol type, visibility, language
                // and search mode.
                keys = buildKeyboardKeys(
                    currentSymbolType,
                    visiblePassword,
                    currentLanguageType,
                    isSearchMode,
                    isMicroEnabled,
                    isVoiceActive
                )
            }
            key.isAbcKey() -> {
                keys = buildKeyboard(
                    currentLanguageTypes,
                    currentSymbolTypes,
                    isOnlyUpperCaseLanguageSymbols,
                    isMicroEnabled,
                    isVoiceActive
                )
            }
            key.isChangeLanguageKey() -> {
                // Первый язык уходит в конец списка.
                val languages = currentLanguageTypes.toMutableList()
                // Rotates the list, for example [A, B, C] becomes [B, C, A] and the current
                // language becomes B. The new list is a remember key of keys, so the layout is
                // rebuilt.
                languages.add(languages.removeAt(0))
                currentLanguageTypes = languages
                currentLanguageType = currentLanguageTypes.first()
            }
            key.isOkKey() -> clickOk()
            key.isVisibleTextKey() -> {
                // Turning visibility off triggers the visibility effect. The key is swapped by its
                // text for the invisible-text key, which is then unblocked.
                visiblePassword = false
                val replacements = mutableMapOf<String, CommonKeyboardKey>()
                replacements[CommonUtilityKey.VisibleTextKey.text] = CommonUtilityKey.InVisibleTextKey
                val updatedKeys = replaceKeys(keys, replacements)
                val replacedKey = updatedKeys.firstOrNull { it is CommonUtilityKey.InVisibleTextKey }
                if (replacedKey != null) {
                    (replacedKey as? Blockable)?.let { it.applyBlockState(false) }
                }
                keys = updatedKeys
            }
            key.isInvisibleTextKey() -> {
                // Mirrors the branch above: visibility turns on and the invisible-text key is
                // swapped for an unblocked visible-text key.
                visiblePassword = true
                val replacements = mutableMapOf<String, CommonKeyboardKey>()
                replacements[CommonUtilityKey.InVisibleTextKey.text] = CommonUtilityKey.VisibleTextKey
                val updatedKeys = replaceKeys(keys, replacements)
                val replacedKey = updatedKeys.firstOrNull { it is CommonUtilityKey.VisibleTextKey }
                if (replacedKey != null) {
                    (replacedKey as? Blockable)?.let { it.applyBlockState(false) }
                }
                keys = updatedKeys
            }
            key.isMicrophoneKey() -> clickMicro?.invoke()
            key.isBucketKey() -> clickBucket?.invoke()
        }
        // Every click that passes the voice check reaches handleInput, control keys included,
        // after any layout change above.
        handleInput(key)
    }

    // The handlers are passed as references to the local functions, so they read the state as it
    // is when they are called.
    return TvFocusableCommonKeyboardState(
        focusCells,
        initialFocusIndex,
        focusIndexChange,
        isUpperCaseValue,
        isVoiceActive,
        ::handleInput,
        ::handleClick,
        tag,
        verticalNavigation
    )
}

private fun keyIndexOf(columnsCount: Int, column: Int, row: Int): Int {
    // Converts 1-based column and row into a flat index, assuming full rows of columnsCount keys.
    return ((row - 1) * columnsCount) + column - 1
}

/**
 * Добавляет в сетку элемент на всю ширину с клавиатурой.
 */
fun LazyGridScope.tvFocusableCommonKeyboardView(
    key: Any,
    state: TvFocusableCommonKeyboardState,
    focusScope: TvFocusScope,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(NewDimens.dp16.dp),
    itemWidth: Dp = NewDimens.keyboardItemWidth,
    itemHeight: Dp = NewDimens.keyboardItemHeight,
    dynamicSize: Boolean = false,
    backgroundColor: Color = paletteLowE
) {
    fullWidthItem(key = key) {
        // The focus section spans the state's section keys, and the background is drawn behind the
        // whole keyboard.
        BoxWithConstraints(
            modifier = modifier.tvFocusSectionBounds(
                scope = focusScope,
                sectionKeys = state.sectionKeys
            ).background(backgroundColor)
        ) {
            // The content builder returns a function that is applied to this BoxWithConstraints
            // scope; dynamicSize is passed on as fillWidth.
            TvFocusableCommonKeyboardViewContent(
                state = state,
                paddingValues = contentPadding,
                fillWidth = dynamicSize,
                cellWidth = itemWidth,
                rowHeight = itemHeight,
                focusScope = focusScope,
            )(this)
        }
    }
}
