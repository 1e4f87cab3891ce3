/*
 * Models a profile avatar from JSON: a numeric id, a type string and an image.
 */
package ru.valvonex.models.auth;

import mapping.annotation.json.JsonField;

import ru.valvonex.models.BaseModel;
import ru.valvonex.models.content.ContentImage;

public class ProfileAvatar extends BaseModel<ProfileAvatar> {

    @JsonField(jsonKey = "id")
    public int avatarId;

    @JsonField(jsonKey = "type")
    public String avatarType;

    @JsonField(jsonKey = "image")
    public ContentImage avatarImage;

    /**
     * Nothing here converts avatarType to this enum.
     */
    public enum Type {
        PICTURE, SOLID
    }
}
