package by.a1.common.utils;

/**
 * Набор контрактов для управления функцией отображения текста во вьюхе с возможностью его изменения/редактирования/валидации
 * <p>
 * Состоит из двух чатей:
 * 1. Часть для View - представление, которое отвечает за отображение текста/показ ошибок/редактирование введенного текста в т.ч. отслеживания изменения текста
 * 2. Часть для Presenter - презентер, который получает взаимодействия с View (изменения текста/введенный текст/подтверждение фокуса), передает их в логику и решает как отобразить на ui
 * <p>
 * ВНИМАНИЕ!
 * Устарел
 */
@Deprecated
public class TextInput {

    /**
     * Receives user input from the View and decides what it should show. It answers only through
     * the View methods below.
     */
    public interface Presenter {
        /**
         * Получает вводимый пользователем текст
         * @param text текст
         */
        void onTextChanged(String text);

        /**
         * Получает факт подтверждения фокуса в View
         * @param focused true - есть фокус
         *                false - нет фокуса
         */
        void onFocusChanged(boolean focused);
    }

    /**
     * showError has two forms: the int form takes a string resource id, and the String form takes
     * ready text. Pick the one that matches what the presenter holds.
     */
    public interface View {
        /**
         * Отобразить текст во вьюхе
         * @param text текст
         */
        void showText(String text);

        /**
         * Показать ошибку во вьюхе
         * @param error ресурс с ошибкой из string.xml
         */
        void showError(int error);

        /**
         * Показать ошибку во вьюхе
         * @param error текст с ошибкой
         */
        void showError(String error);

        /**
         * Отобразить View
         */
        void show();

        /**
         * Скрыть View
         */
        void hide();
    }
}
