package com.talnemex.tools.dev.menu.options;

import com.talnemex.tools.dev.menu.DevOption;

/**
 * A row whose value is edited in a dialog: the row shows getText(), the dialog starts from
 * getValue().
 */
public abstract class EditableTextOption extends DevOption {

    public EditableTextOption(final int titleRes) {
        super(titleRes);
    }

    public String getText() {
        return getValue();
    }

    public abstract String getValue();

    public abstract void setValue(String value);

    @Override
    public int getType() {
        return TYPE_EDITABLE_TEXT;
    }
}
