package by.a1.common.cleanarchitecture.domain.model.configs.androidtv

/** How important an offered app update is (config `update_version.importance`); a major one can't be postponed. */
enum class AndroidTvConfigUpdateVersionImportance(val key: String) {
    MAJOR("major"),
    MINOR("minor"),
    UNDEFINED(""),
}
