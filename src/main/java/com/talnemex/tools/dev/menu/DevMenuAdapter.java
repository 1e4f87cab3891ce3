/*
 * Feeds the developer menu into a RecyclerView. At construction it copies every non-empty category
 * from DevMenu into one flat list, with each category's header row followed by its options. An
 * item's getType value serves as the view type, which picks both the layout and the holder class.
 * Each holder casts the item back to its concrete option type when binding. Edits made in rows are
 * written straight to the option objects, and the row is then refreshed from them.
 */
package com.talnemex.tools.dev.menu;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import by.a1.libTvDebugTools.R;

import com.talnemex.tools.dev.menu.options.ActionOption;
import com.talnemex.tools.dev.menu.options.EditableBooleanOption;
import com.talnemex.tools.dev.menu.options.EditableTextOption;
import com.talnemex.tools.dev.menu.options.TextOption;

import java.util.ArrayList;
import java.util.Collection;

public class DevMenuAdapter extends RecyclerView.Adapter<DevMenuAdapter.BaseHolder> {

    /**
     * Chosen outside the DevOption type values 0 to 3 so header rows never clash with option rows.
     */
    private static final int TYPE_HEADER = -1;

    /**
     * A snapshot taken in the constructor: categories or options added later do not appear until a
     * new adapter is built.
     */
    private final ArrayList<DevOption> mItems = new ArrayList<>();

    public DevMenuAdapter() {
        // Categories arrive sorted by order. For example, general with 2 options, device with none
        // and log with 1 option give 5 items: general header, 2 options, log header, 1 option.
        for (final DevCategory category : DevMenu.getInstance().getCategories()) {
            final Collection<DevOption> options = category.getOptions();
            // Empty categories are skipped so no header appears without rows under it.
            if (options.isEmpty()) {
                continue;
            }
            mItems.add(new Header(category.getTitleRes()));
            for (final DevOption option : options) {
                mItems.add(option);
            }
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflates with attachToRoot false so RecyclerView attaches the view itself, while the
        // parent still supplies layout params.
        return createHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false), viewType);
    }

    /**
     * Must match createHolder case for case: each holder looks up view ids that exist only in its
     * own layout. TYPE_HEADER and any unknown type fall to the header layout.
     */
    private int getLayoutId(final int viewType) {
        switch (viewType) {
            case DevOption.TYPE_ACTION:
                return R.layout.dev_menu_action;

            case DevOption.TYPE_TEXT:
                return R.layout.dev_menu_text;

            case DevOption.TYPE_EDITABLE_TEXT:
                return R.layout.dev_menu_editable_text;

            case DevOption.TYPE_EDITABLE_BOOLEAN:
                return R.layout.dev_menu_editable_boolean;

            default:
                return R.layout.dev_menu_header;
        }
    }

    private BaseHolder createHolder(final View view, final int viewType) {
        switch (viewType) {
            case DevOption.TYPE_ACTION:
                return new ActionHolder(view);

            case DevOption.TYPE_TEXT:
                return new TextHolder(view);

            case DevOption.TYPE_EDITABLE_TEXT:
                return new EditableTextHolder(view);

            case DevOption.TYPE_EDITABLE_BOOLEAN:
                return new EditableBooleanHolder(view);

            default:
                return new HeaderHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final BaseHolder holder, final int position) {
        // Every holder checks the item type before casting, so a mismatched item leaves the row
        // unchanged instead of throwing.
        holder.bind(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(final int position) {
        return mItems.get(position).getType();
    }

    private static final class HeaderHolder extends BaseHolder {

        private final TextView mHeader;

        public HeaderHolder(final View itemView) {
            super(itemView);
            mHeader = itemView.findViewById(R.id.text);
        }

        @Override
        public void bind(final DevOption option) {
            // Header is the only item type that returns TYPE_HEADER, so the cast is safe after
            // this check.
            if (option.getType() == TYPE_HEADER) {
                final Header header = (Header) option;

                mHeader.setText(header.getTitleRes());
            }
        }
    }

    private static final class TextHolder extends BaseHolder {

        private final TextView mHeader;

        private final TextView mText;

        public TextHolder(final View itemView) {
            super(itemView);
            mHeader = itemView.findViewById(R.id.header);
            mText = itemView.findViewById(R.id.text);
        }

        @Override
        public void bind(final DevOption option) {
            if (option.getType() == DevOption.TYPE_TEXT) {
                final TextOption textOption = (TextOption) option;

                // The header view shows the option's title and the text view shows its current
                // getText value.
                mHeader.setText(textOption.getTitleRes());
                mText.setText(textOption.getText());
            }
        }
    }

    private static final class ActionHolder extends BaseHolder {

        private final TextView mText;

        public ActionHolder(final View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.text);
        }

        @Override
        public void bind(final DevOption option) {
            if (option.getType() == DevOption.TYPE_ACTION) {
                final ActionOption action = (ActionOption) option;

                mText.setText(action.getTitleRes());
                // The listener is replaced on every bind, so a recycled row runs the option it
                // currently shows.
                mText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        action.run();
                    }
                });
            }
        }
    }

    private static final class EditableTextHolder extends BaseHolder implements View.OnClickListener {

        private final TextView mHeader;

        private final TextView mText;
        /**
         * Holds the last bound option because the click listener is set once in the constructor
         * and must act on whatever the row shows now.
         */
        private EditableTextOption mOption;

        public EditableTextHolder(final View itemView) {
            super(itemView);
            mHeader = itemView.findViewById(R.id.header);
            mText = itemView.findViewById(R.id.text);
            // The whole row is clickable, not just the text view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(final DevOption option) {
            if (option.getType() == DevOption.TYPE_EDITABLE_TEXT) {
                mOption = (EditableTextOption) option;

                mHeader.setText(mOption.getTitleRes());
                updateValue();
            }
        }

        private void updateValue() {
            // Shows getText, which may differ from the raw value edited in the dialog. For
            // PlayerRenderOption, value 1 is shown as texture.
            mText.setText(mOption.getText());
        }

        @Override
        public void onClick(final View v) {
            // Inflated with the dialog theme so the edit field is styled like the dialog it sits
            // in.
            final View dialogView = DialogHelper.inflateDialogView(v.getContext(), R.layout.dev_menu_edit_dialog);
            final EditText editText = dialogView.findViewById(R.id.edit_text);
            // The dialog starts from getValue, the raw value, and the cursor is moved to its end.
            editText.setText(mOption.getValue());
            editText.setSelection(editText.getText().length());
            // There is only an OK button; dismissing the dialog any other way leaves the option
            // unchanged.
            new AlertDialog.Builder(v.getContext())
                    .setView(dialogView)
                    .setTitle(mOption.getTitleRes())
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            mOption.setValue(editText.getText().toString());
                            // Re-reads the option after writing, so the row shows what the option
                            // actually holds afterwards.
                            updateValue();
                        }
                    })
                    .show();
        }
    }

    private static final class EditableBooleanHolder extends BaseHolder {

        private final SwitchCompat mSwitcher;

        public EditableBooleanHolder(final View itemView) {
            super(itemView);
            mSwitcher = itemView.findViewById(R.id.switcher);
        }

        @Override
        public void bind(final DevOption option) {
            if (option.getType() == DevOption.TYPE_EDITABLE_BOOLEAN) {
                final EditableBooleanOption booleanOption = (EditableBooleanOption) option;
                // The old listener is removed first; otherwise setChecked during bind would fire
                // it and write the new row's state into the option this recycled row showed
                // before.
                mSwitcher.setOnCheckedChangeListener(null);
                update(booleanOption);
                mSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                        booleanOption.setValue(isChecked);
                        // The switch is refreshed from getValue after writing, so it shows the
                        // stored state rather than only the user's tap.
                        update(booleanOption);
                    }
                });
            }
        }

        private void update(final EditableBooleanOption booleanOption) {
            // The switch's own label carries the title; this layout has no separate header view.
            mSwitcher.setText(booleanOption.getTitleRes());
            mSwitcher.setChecked(booleanOption.getValue());
        }
    }

    public static abstract class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(final View itemView) {
            super(itemView);
        }

        /**
         * Receives any item in the list; each subclass ignores items of a type it does not draw.
         */
        public abstract void bind(final DevOption option);
    }

    /**
     * Header rows are modelled as a DevOption with only a title, so headers and options share one
     * list and one type lookup.
     */
    private static final class Header extends DevOption {
        public Header(final int titleRes) {
            super(titleRes);
        }

        @Override
        public int getType() {
            return TYPE_HEADER;
        }
    }
}
