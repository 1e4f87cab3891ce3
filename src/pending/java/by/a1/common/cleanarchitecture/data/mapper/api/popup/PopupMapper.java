/*
 * Turns a PopupResponse into a PopupItem, replacing absent strings with empty ones so the domain
 * model carries no null titles, bodies, ids or urls. secondTitle is the one exception and passes
 * through as is. Each action in the response is matched against the three known kinds and rebuilt
 * as the matching PopupActionItem. Survey actions also convert their nested options, so the
 * mapping is two levels deep, and the order of both lists is kept.
 */
package by.a1.common.cleanarchitecture.data.mapper.api.popup;

import by.a1.common.cleanarchitecture.data.mapper.image.ImageMapper;
import by.a1.common.cleanarchitecture.data.model.api.popup.PopupActionOptionResponse;
import by.a1.common.cleanarchitecture.data.model.api.popup.PopupActionResponse;
import by.a1.common.cleanarchitecture.data.model.api.popup.PopupResponse;
import by.a1.common.cleanarchitecture.domain.model.image.NewImage;
import by.a1.common.cleanarchitecture.domain.model.popup.PopupActionItem;
import by.a1.common.cleanarchitecture.domain.model.popup.PopupActionOptionItem;
import by.a1.common.cleanarchitecture.domain.model.popup.PopupItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import toothpick.InjectConstructor;

import kotlin.collections.CollectionsKt;
import java.util.Collections;

@InjectConstructor
public final class PopupMapper {

    public final ImageMapper imageMapper;
    public final PopupActionMapper popupActionMapper;

    public PopupMapper(ImageMapper imageMapper, PopupActionMapper popupActionMapper) {
        this.imageMapper = imageMapper;
        this.popupActionMapper = popupActionMapper;
    }

    /**
     * response itself must be non-null because it is dereferenced directly. Example: title null,
     * body "Hi", no image, one Deeplink with title "Open" and url null yields PopupItem("",
     * secondTitle, "Hi", null, [Deeplink("Open", "")]).
     */
    public final PopupItem toPopupItem(PopupResponse response) {
        final String title = response.getTitle() != null ? response.getTitle() : "";
        final String secondTitle = response.getSecondTitle();
        final String body = response.getBody() != null ? response.getBody() : "";

        // The image is converted only when present, and the static ImageMapper.toNewImage is used
        // rather than the injected field; without an image the item gets null.
        final NewImage image = response.getImage() != null ? ImageMapper.toNewImage(response.getImage()) : null;

        Iterable<PopupActionResponse> actionResponses = response.getActions();
        // A null action list falls back to Collections.emptyList() so that the loop below still runs without a null
        // check.
        if (actionResponses == null) {
            actionResponses = (Iterable) Collections.emptyList();
        }
        // The value from i71.e0 only sets the initial capacity; the list starts empty and grows by
        // one per action.
        final List<PopupActionItem> actions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(actionResponses, 10));
        for (PopupActionResponse actionResponse : actionResponses) {
            // Each action type maps to its own item; missing strings become empty.
            final PopupActionItem actionItem;
            // A null element fails all three instanceof tests and ends in the exception below, as
            // does any other action subtype.
            if (actionResponse instanceof PopupActionResponse.Confirm) {
                final PopupActionResponse.Confirm confirm = (PopupActionResponse.Confirm) actionResponse;
                final String confirmTitle = confirm.getTitle() != null ? confirm.getTitle() : "";
                final String confirmId = confirm.getId() != null ? confirm.getId() : "";
                // Confirm takes the title first and the id second, whereas PopupActionOptionItem
                // below takes the id first, so argument order must be kept per type.
                actionItem = new PopupActionItem.Confirm(confirmTitle, confirmId);
            } else if (actionResponse instanceof PopupActionResponse.Deeplink) {
                final PopupActionResponse.Deeplink deeplink = (PopupActionResponse.Deeplink) actionResponse;
                final String deeplinkTitle = deeplink.getTitle() != null ? deeplink.getTitle() : "";
                final String deeplinkUrl = deeplink.getUrl() != null ? deeplink.getUrl() : "";
                actionItem = new PopupActionItem.Deeplink(deeplinkTitle, deeplinkUrl);
            } else if (actionResponse instanceof PopupActionResponse.Survey) {
                final PopupActionResponse.Survey survey = (PopupActionResponse.Survey) actionResponse;
                final String surveyTitle = survey.getTitle() != null ? survey.getTitle() : "";
                final String surveyId = survey.getId() != null ? survey.getId() : "";
                Iterable<PopupActionOptionResponse> optionResponses = survey.getOptions();
                // As with actions, a missing option list falls back to Collections.emptyList(); individual options
                // must be non-null because each one is dereferenced.
                if (optionResponses == null) {
                    optionResponses = (Iterable) Collections.emptyList();
                }
                final List<PopupActionOptionItem> options = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(optionResponses, 10));
                for (PopupActionOptionResponse optionResponse : optionResponses) {
                    final String optionId = optionResponse.getId() != null ? optionResponse.getId() : "";
                    final String optionTitle = optionResponse.getTitle() != null ? optionResponse.getTitle() : "";
                    options.add(new PopupActionOptionItem(optionId, optionTitle));
                }
                actionItem = new PopupActionItem.Survey(surveyTitle, surveyId, options);
            } else {
                // Thrown for any action that is not Confirm, Deeplink or Survey, so adding a new
                // response subtype requires a branch here.
                throw new NoWhenBranchMatchedException();
            }
            actions.add(actionItem);
        }

        return new PopupItem(title, secondTitle, body, image, actions);
    }

}
