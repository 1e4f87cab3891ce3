package ru.valvonex.models.screen.initdata;

import model.annotation.field.StateValue;
import ru.valvonex.models.content.ContentArgs;

public class PlayerScreenErrorsInitData extends PlayerScreenInitData {
    public enum ScreenType {
        DEFAULT,
        CONNECTION_PROBLEM,
        OFFLINE_ERROR
    }

    /**
     * Строковое представление заголовка
     */
    @StateValue
    public String title;

    /**
     * Строковое представление сообщения
     */
    @StateValue
    public String message;

    /**
     * Тип с текстом в ошибке из файлов ресурсов.
     */
    @StateValue
    public int errorCode;

    /**
     * Перечисление всех возможных типов ошибок
     */
    @StateValue
    public ScreenType screenType;

    /**
     * Фильм. который не удалось открыть
     */
    @StateValue
    public ContentArgs content;

    public PlayerScreenErrorsInitData() {
        screenType = ScreenType.DEFAULT;
    }
}
