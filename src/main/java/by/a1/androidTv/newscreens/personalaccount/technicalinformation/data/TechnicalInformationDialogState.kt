package by.a1.androidTv.newscreens.personalaccount.technicalinformation.data

/** State of the technical information send dialog. */
enum class TechnicalInformationDialogState {
    LOADING,
    SUCCESS,
    ERROR,
}
