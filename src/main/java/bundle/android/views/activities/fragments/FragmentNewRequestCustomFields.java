/*
 * Builds the custom-field step of a new request from a RequestDraftVO passed in the fragment
 * arguments, and writes the user's answers back into that draft. onCreateView binds the container
 * layout. onViewCreated then inflates one cell per custom field of the draft's request type,
 * sorted and set up by field type, followed by a description cell and a privacy cell. Values
 * already saved in the draft are restored into the cells as they are built. Text and checkbox
 * controls write into the CustomField objects, and select dialogs update the shown choice.
 * okButtonClicked later reads the fields and the tagged cells, checks required entries, and
 * replaces the draft's values only when nothing is missing.
 */
package bundle.android.views.activities.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;
import bundle.android.adapters.CustomOptionsAdapter;
import bundle.android.adapters.CustomSingleOptionsAdapter;
import bundle.android.model.vo.RequestDraftVO;
import bundle.android.network.legacy.models.request_type.RequestType;
import bundle.android.network.legacy.models.request_type.custom_field.CustomField;
import bundle.android.network.legacy.models.request_type.custom_field.CustomFieldOption;
import bundle.android.network.legacy.models.request_type.custom_field.CustomFieldWrapper;
import bundle.android.utils.AppUtils;
import bundle.android.views.dialogs.CustomAlertDialog;
import bundle.android.views.dialogs.CustomScrollDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment to display the Custom Fields for a request
 */

public class FragmentNewRequestCustomFields extends EventBusFragment {

    /**
     * Holds the views of one v3customfield_cell. Every kind of cell reuses this one layout and
     * only shows or hides parts of it.
     */
    static class ViewHolder {
        @BindView(R.id.titleText)
        TextView mTitleText;
        @BindView(R.id.titleTextRequired)
        TextView mTitleTextRequired;
        @BindView(R.id.titleLayout)
        LinearLayout mTitleLayout;
        @BindView(R.id.editSelect)
        EditText mEditSelect;
        @BindView(R.id.singleSelectText)
        TextView mSingleSelectText;
        @BindView(R.id.singleSelectTextStroke)
        View mSingleSelectTextStroke;
        @BindView(R.id.multiSelectCaret)
        ImageView mMultiSelectCaret;
        @BindView(R.id.customFieldCheckbox)
        CheckBox mCustomFieldCheckbox;
        @BindView(R.id.customFieldSwitch)
        SwitchCompat mCustomFieldSwitch;
        @BindView(R.id.rightElementHolder)
        FrameLayout mRightElementHolder;
        @BindView(R.id.middleLayout)
        RelativeLayout mMiddleLayout;
        @BindView(R.id.publicRequestDescription)
        TextView mPublicRequestDescription;

        /**
         * Binding goes through the generated ViewHolder_ViewBinding. A holder built on an existing
         * cell, as okButtonClicked does, therefore just finds that cell's views again.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    /**
     * Draft read from the "requestDraft" argument. okButtonClicked writes into it and expects it
     * to be set, which happens only when that argument is present.
     */
    public RequestDraftVO requestDraft;
    /**
     * Non-null custom fields of the request type, sorted once in onViewCreated. The cells'
     * controls update these objects, and okButtonClicked reads them back.
     */
    public List<CustomField> customFields = new ArrayList<>();
    /**
     * Scratch map, rebuilt on every okButtonClicked call and copied into the draft only when
     * validation passes.
     */
    public Map<String, String> customFieldValues = new HashMap<>();
    private LayoutInflater inflater;

    /**
     * Container that receives every cell in build order. okButtonClicked searches it by tag.
     */
    @BindView(R.id.mCustomFieldsLayout)
    LinearLayout mCustomFieldsLayout;

    /**
     * Builds one cell per custom field, then a description cell and a privacy cell, in that order.
     * Nothing is built without a "requestDraft" argument or without a request type on the draft.
     * Runs once onCreateView has bound mCustomFieldsLayout.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflater from the activity, used to build the cells. Cells are inflated with no parent
        // and added to mCustomFieldsLayout afterwards.
        inflater = LayoutInflater.from(getActivity());

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("requestDraft")) {
                requestDraft = (RequestDraftVO) args.getSerializable("requestDraft");

                // Process this request type's custom fields
                if (requestDraft != null && requestDraft.getRequestType() != null) {
                    RequestType requestType = requestDraft.getRequestType();

                    if (requestType != null && requestType.getCustomFields() != null && !requestType.getCustomFields().isEmpty()) {
                        for (CustomFieldWrapper cfw : requestType.getCustomFields()) {
                            // Null wrappers and wrappers without a field are skipped, so
                            // customFields holds no nulls from here on.
                            if (cfw != null && cfw.custom_field != null) {
                                customFields.add(cfw.custom_field);
                            }
                        }
                        // Sorted by CustomField's own comparison, which sets the order of the
                        // cells on screen.
                        Collections.sort(customFields);
                    }

                    for (final CustomField field : customFields) {
                        if (field != null) {

                            View fieldView = inflater.inflate(R.layout.v3customfield_cell, null);
                            // The tag is the field id as an Integer. Only the description and
                            // privacy cells carry the String tags that okButtonClicked looks for.
                            fieldView.setTag(Integer.valueOf(field.getId()));
                            String type = field.getType();

                            if (field != null) {
                                ViewHolder viewHolder = new ViewHolder(fieldView);
                                // A type that matches none of the five cases leaves the cell as
                                // inflated, and the cell is still added to the layout.
                                switch (type) {
                                    case "display":
                                        viewHolder.mTitleText.setText(field.getName());
                                        viewHolder.mTitleText.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
                                        viewHolder.mTitleText.setTextColor(getResources().getColor(R.color.ps_grey));
                                        // A display field only shows text, so its required flag is
                                        // cleared. Otherwise okButtonClicked would report it as
                                        // missing, since it never gets a value.
                                        if (field.getRequired() == 1) field.setRequired(0);

                                        // A description counts as absent when it is null, empty or
                                        // the literal text "null". The same test recurs for every
                                        // field type.
                                        if (field.getDescription() != null && !field.getDescription().isEmpty() && !field.getDescription().equals("null")) {
                                            viewHolder.mSingleSelectText.setText(field.getDescription());
                                            viewHolder.mSingleSelectText.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
                                            viewHolder.mSingleSelectText.setTextColor(getResources().getColor(R.color.ps_grey));
                                            viewHolder.mSingleSelectText.setTextSize(14);
                                            viewHolder.mSingleSelectText.setVisibility(View.VISIBLE);
                                        }

                                        break;
                                    case "text":
                                        viewHolder.mTitleText.setText(field.getName());
                                        if (field.getRequired() == 1) viewHolder.mTitleTextRequired.setVisibility(View.VISIBLE);
                                        viewHolder.mEditSelect.setHintTextColor(getResources().getColor(R.color.ps_mid_grey));
                                        if (field.getDescription() != null && !field.getDescription().isEmpty() && !field.getDescription().equals("null")) {
                                            viewHolder.mEditSelect.setHint(field.getDescription());
                                        } else {
                                            viewHolder.mEditSelect.setHint(getString(R.string.defaultEditTextHint));
                                        }
                                        viewHolder.mEditSelect.setVisibility(View.VISIBLE);
                                        viewHolder.mEditSelect.clearFocus();

                                        // Every edit copies the full text into the field's value,
                                        // which okButtonClicked reads. This watcher is the only
                                        // path from this EditText to the field.
                                        viewHolder.mEditSelect.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {
                                                field.setValue(s.toString());
                                            }
                                        });
                                        // Restored after the watcher is attached, so setText also
                                        // stores the saved text in the field's value. Draft keys
                                        // have the form "custom_field_" + id, for example
                                        // "custom_field_42".
                                        if (requestDraft != null && requestDraft.getCustomFieldValues() != null && !requestDraft.getCustomFieldValues().isEmpty()) {
                                            String options = requestDraft.getCustomFieldValues().get("custom_field_" + field.getId());
                                            if (!TextUtils.isEmpty(options)) {
                                                viewHolder.mEditSelect.setText(options);
                                            }
                                        }

                                        break;
                                    case "checkbox":
                                        // A checkbox cell hides the title row and shows the field
                                        // name to the left of the box, followed by the required
                                        // word when the field is required.
                                        viewHolder.mTitleLayout.setVisibility(View.GONE);
                                        viewHolder.mSingleSelectText.setVisibility(View.VISIBLE);
                                        viewHolder.mRightElementHolder.setVisibility(View.VISIBLE);
                                        viewHolder.mCustomFieldCheckbox.setVisibility(View.VISIBLE);
                                        viewHolder.mSingleSelectText.setText(field.getName());
                                        if (field.getRequired() == 1) {
                                            viewHolder.mSingleSelectText.setText(viewHolder.mSingleSelectText.getText() + " " + getString(R.string.required));
                                        }
                                        // Starts from any value the field already holds, then
                                        // writes the resulting state back. The value is thus
                                        // always "1" or "0", even if the user never touches the
                                        // box.
                                        if (field.getValue() != null)
                                            viewHolder.mCustomFieldCheckbox.setChecked(field.getValue().equals("1"));
                                        field.setValue(viewHolder.mCustomFieldCheckbox.isChecked() ? "1" : "0");
                                        // The listener is attached before the draft value is
                                        // restored below, so restoring a saved "1" also updates
                                        // the field's value.
                                        viewHolder.mCustomFieldCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> field.setValue(isChecked ? "1" : "0"));
                                        if (requestDraft != null && requestDraft.getCustomFieldValues() != null && !requestDraft.getCustomFieldValues().isEmpty()) {
                                            String options = requestDraft.getCustomFieldValues().get("custom_field_" + field.getId());
                                            if (!TextUtils.isEmpty(options))
                                                viewHolder.mCustomFieldCheckbox.setChecked(options.equals("1"));
                                        }

                                        break;
                                    case "singleselect": {
                                        viewHolder.mSingleSelectText.setVisibility(View.VISIBLE);
                                        viewHolder.mSingleSelectTextStroke.setVisibility(View.VISIBLE);
                                        viewHolder.mRightElementHolder.setVisibility(View.VISIBLE);
                                        viewHolder.mMultiSelectCaret.setVisibility(View.VISIBLE);
                                        // The header shows the field description, or the single
                                        // select prompt when there is none, in mid grey until a
                                        // choice is made.
                                        bindFieldHeader(viewHolder, field, getString(R.string.singleSelectDefault));

                                        final List<CustomFieldOption> optionsUnwrapped = field.getOptionsUnwrapped();
                                        // An optional single select gets an extra "no selection"
                                        // entry so a choice can be cleared. The contains check
                                        // skips adding it when the list already holds an equal
                                        // option. okButtonClicked leaves this entry out of the
                                        // stored value.
                                        if (field.getRequired() == 0) {
                                            CustomFieldOption defaultNoSelection = new CustomFieldOption();
                                            defaultNoSelection.setName(getString(R.string.noSelection));
                                            if (!optionsUnwrapped.contains(defaultNoSelection))
                                                optionsUnwrapped.add(defaultNoSelection);
                                        }

                                        // Restores a saved selection from the draft. It marks the
                                        // matching options checked and shows the chosen name in
                                        // navy.
                                        bindSelectedOptions(viewHolder, field, optionsUnwrapped);

                                        viewHolder.mMiddleLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                final CustomScrollDialog alert = new CustomScrollDialog(getActivity(),
                                                        field.getName(),
                                                        getString(R.string.select),
                                                        null);

                                                final CustomSingleOptionsAdapter adapter = new CustomSingleOptionsAdapter(getActivity(), optionsUnwrapped);
                                                // The dialog layout must provide alertListView and
                                                // alertDescription. The description view is shown
                                                // only when the field has a description.
                                                ListView listView = (ListView) alert.findViewById(R.id.alertListView);
                                                listView.setAdapter(adapter);
                                                listView.setVisibility(View.VISIBLE);

                                                if (field.getDescription() != null && !field.getDescription().isEmpty() && !field.getDescription().equals("null")) {
                                                    TextView mDialogDescription = (TextView) alert.findViewById(R.id.alertDescription);
                                                    mDialogDescription.setText(field.getDescription());
                                                    mDialogDescription.setVisibility(View.VISIBLE);
                                                }

                                                alert.setOnButtonClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Only the confirm button updates the cell. Any
                                                        // button click, confirm or not, dismisses the dialog
                                                        // afterwards.
                                                        switch (v.getId()) {
                                                            case R.id.alertConfirm:
                                                                String resultAlertString = "";
                                                                // The first checked option wins. Choosing nothing,
                                                                // or the "no selection" entry, restores the grey
                                                                // header placeholder; any other name replaces it in
                                                                // navy. Only the shown text changes here:
                                                                // okButtonClicked builds the stored value from the
                                                                // options' checked flags.
                                                                for (int i = 0; i < adapter.getCount(); i++) {
                                                                    if (adapter.getOption(i).isChecked()) {
                                                                        resultAlertString = adapter.getOption(i).getName();
                                                                        break;
                                                                    }
                                                                }
                                                                if (resultAlertString == null || resultAlertString.isEmpty() || resultAlertString.equals(getString(R.string.noSelection))) {
                                                                    bindFieldHeader(viewHolder, field, getString(R.string.singleSelectDefault));
                                                                } else {
                                                                    viewHolder.mSingleSelectText.setText(resultAlertString);
                                                                    viewHolder.mSingleSelectText.setTextColor(getResources().getColor(R.color.ps_navy));
                                                                }

                                                                break;


                                                        }

                                                        alert.dismiss();
                                                    }
                                                });


                                                alert.show();
                                            }
                                        });

                                        break;
                                    }
                                    case "multiselect": {
                                        viewHolder.mSingleSelectText.setVisibility(View.VISIBLE);
                                        viewHolder.mSingleSelectTextStroke.setVisibility(View.VISIBLE);
                                        viewHolder.mRightElementHolder.setVisibility(View.VISIBLE);
                                        viewHolder.mMultiSelectCaret.setVisibility(View.VISIBLE);
                                        // Same layout as a single select but with the multi select
                                        // prompt. No "no selection" entry is added; confirming
                                        // with nothing checked resets the header instead.
                                        bindFieldHeader(viewHolder, field, getString(R.string.multiSelectDefault));
                                        final List<CustomFieldOption> optionsUnwrapped = field.getOptionsUnwrapped();
                                        bindSelectedOptions(viewHolder, field, optionsUnwrapped);


                                        viewHolder.mMiddleLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                final CustomScrollDialog alert = new CustomScrollDialog(getActivity(),
                                                        field.getName(),
                                                        getString(R.string.select),
                                                        null);

                                                // Unlike the single select case, every checked
                                                // option of this adapter is collected on confirm.
                                                final CustomOptionsAdapter adapter = new CustomOptionsAdapter(getActivity(), optionsUnwrapped);
                                                ListView listView = (ListView) alert.findViewById(R.id.alertListView);
                                                listView.setAdapter(adapter);
                                                listView.setVisibility(View.VISIBLE);

                                                if (field.getDescription() != null && !field.getDescription().isEmpty() && !field.getDescription().equals("null")) {
                                                    TextView mDialogDescription = (TextView) alert.findViewById(R.id.alertDescription);
                                                    mDialogDescription.setText(field.getDescription());
                                                    mDialogDescription.setVisibility(View.VISIBLE);
                                                }

                                                alert.setOnButtonClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        switch (v.getId()) {
                                                            case R.id.alertConfirm:
                                                                StringBuilder resultAlertStringBuilder = new StringBuilder();
                                                                // Each checked name is appended after ", ", and
                                                                // substring(2) drops the first separator. Checking
                                                                // Red and Blue builds ", Red, Blue", shown as "Red,
                                                                // Blue". An empty builder means nothing is checked,
                                                                // which restores the placeholder.
                                                                for (int i = 0; i < adapter.getCount(); i++) {
                                                                    if (adapter.getOption(i).isChecked()) {
                                                                        resultAlertStringBuilder.append(", ").append(adapter.getOption(i).getName());
                                                                    }
                                                                }
                                                                if (!resultAlertStringBuilder.toString().isEmpty()) {
                                                                    viewHolder.mSingleSelectText.setText(resultAlertStringBuilder.substring(2, resultAlertStringBuilder.length()));
                                                                    viewHolder.mSingleSelectText.setTextColor(getResources().getColor(R.color.ps_navy));
                                                                } else {
                                                                    bindFieldHeader(viewHolder, field, getString(R.string.multiSelectDefault));
                                                                }

                                                                break;


                                                        }

                                                        alert.dismiss();
                                                    }
                                                });


                                                alert.show();
                                            }
                                        });

                                        break;
                                    }
                                }
                            }
                            // Added even when the type matched no case, so the cell order stays
                            // equal to the order of customFields.
                            mCustomFieldsLayout.addView(fieldView);
                        }
                    }

                    // Set controls for description and public/private for the SR
                    if (requestDraft.getRequestType() != null) {
                        // Set a description if this Type does not disable that
                        if (!requestDraft.getRequestType().isDescriptionDisabled()) {
                            // The description cell reuses the text layout with a fixed title. The
                            // required marker follows isDescriptionRequired, and any saved draft
                            // description is filled in. No watcher is attached, because
                            // okButtonClicked reads the text straight from the EditText.
                            View fieldView = inflater.inflate(R.layout.v3customfield_cell, null);
                            fieldView.setTag("descriptionView");
                            ViewHolder descriptionViewHolder = new ViewHolder(fieldView);
                            descriptionViewHolder.mTitleText.setText(getString(R.string.description));
                            if (requestDraft.getRequestType().isDescriptionRequired())
                                descriptionViewHolder.mTitleTextRequired.setVisibility((View.VISIBLE));
                            descriptionViewHolder.mEditSelect.setHintTextColor(getResources().getColor(R.color.ps_mid_grey));
                            descriptionViewHolder.mEditSelect.setHint(getString(R.string.defaultEditTextHint));
                            descriptionViewHolder.mEditSelect.setVisibility(View.VISIBLE);
                            descriptionViewHolder.mEditSelect.clearFocus();

                            if (requestDraft != null && !TextUtils.isEmpty(requestDraft.getDescription())) {
                                descriptionViewHolder.mEditSelect.setText(requestDraft.getDescription());
                            }

                            mCustomFieldsLayout.addView(fieldView);
                        }

                        // The privacy cell is built whenever the request type is present. Its
                        // switch being on means the request is public.
                        View fieldView = inflater.inflate(R.layout.v3customfield_cell, null);
                        fieldView.setTag("privacyView");
                        ViewHolder privacyViewHolder = new ViewHolder(fieldView);
                        privacyViewHolder.mTitleLayout.setVisibility(View.GONE);
                        privacyViewHolder.mSingleSelectText.setVisibility(View.VISIBLE);
                        privacyViewHolder.mRightElementHolder.setVisibility(View.VISIBLE);
                        privacyViewHolder.mCustomFieldSwitch.setVisibility(View.VISIBLE);
                        privacyViewHolder.mPublicRequestDescription.setVisibility(View.VISIBLE);
                        privacyViewHolder.mSingleSelectText.setText(getString(R.string.submitPublicly));

                        // The activity's application must be a PublicStuffApplication, since the
                        // privacy messages include its client name.
                        final PublicStuffApplication publicStuffApplication = (PublicStuffApplication) getActivity().getApplication();

                        // When forcePrivate is 1, the switch is turned off, made unclickable and
                        // hidden together with its label, leaving only the forced-private message.
                        // okButtonClicked then stores the request as private.
                        if (requestDraft.getRequestType().getForcePrivate() == 1) {
                            privacyViewHolder.mCustomFieldSwitch.setChecked(false);
                            privacyViewHolder.mCustomFieldSwitch.setClickable(false);
                            privacyViewHolder.mSingleSelectText.setVisibility(View.GONE);
                            privacyViewHolder.mRightElementHolder.setVisibility(View.GONE);
                            privacyViewHolder.mCustomFieldSwitch.setVisibility(View.GONE);
                            privacyViewHolder.mPublicRequestDescription.setText(getString(R.string.forcePrivateRequest, publicStuffApplication.getClientName()));
                        } else {
                            // The listener is attached before setChecked(true), so a change to on
                            // fills in the public message. Turning the switch off later shows the
                            // private message instead.
                            privacyViewHolder.mCustomFieldSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                if (isChecked) {
                                    privacyViewHolder.mPublicRequestDescription.setText(getString(R.string.publicRequest, publicStuffApplication.getClientName()));
                                } else {
                                    privacyViewHolder.mPublicRequestDescription.setText(getString(R.string.privateRequest, publicStuffApplication.getClientName()));
                                }
                            });
                            privacyViewHolder.mCustomFieldSwitch.setChecked(true);
                        }

                        mCustomFieldsLayout.addView(fieldView);

                    }
                }
            }
        }
    }


    /**
     * Checks that every required field, and the description when required, has a value. When all
     * do, the values go into the draft under "custom_field_" + id (text as typed, checkbox "1" or
     * "0", selections as quoted names joined by commas, read back by bindSelectedOptions),
     * together with the description and the privacy choice. Otherwise the missing names are shown
     * and nothing is written.
     */
    public final boolean okButtonClicked() {
        // Starts from empty error text and an empty scratch map, so repeated calls after failed
        // attempts carry over no old errors or values.
        String errorList = "";
        customFieldValues.clear();
        for (CustomField field : customFields) {
            String value = field.getValue();
            // Select values are rebuilt from the options' checked flags as comma-joined quoted
            // names, skipping null, unnamed and "no selection" options. With Red and Blue checked
            // the value is the text "Red","Blue", quotes included; with nothing checked it is "".
            if ("singleselect".equals(field.getType()) || "multiselect".equals(field.getType())) {
                StringBuilder selected = new StringBuilder();
                for (CustomFieldOption option : field.getOptionsUnwrapped()) {
                    if (option != null && option.isChecked() && !TextUtils.isEmpty(option.getName()) && !option.getName().equals(getString(R.string.noSelection))) {
                        selected.append(selected.length() > 0 ? "," : "").append('"').append(option.getName()).append('"');
                    }
                }
                value = selected.toString();
            }
            // A required field fails when its value is null, empty or blank. A required checkbox
            // also fails unless its value is "1". Each failure adds the field name and the
            // required word on a new line. Passing fields store only non-empty values, so optional
            // blanks leave no key.
            if (field.getRequired() == 1 && (TextUtils.isEmpty(value) || value.trim().isEmpty() || ("checkbox".equals(field.getType()) && !value.equals("1")))) {
                errorList += (TextUtils.isEmpty(errorList) ? "" : "\n") + field.getName() + " " + getString(R.string.required);
            } else if (!TextUtils.isEmpty(value)) {
                customFieldValues.put("custom_field_" + field.getId(), value);
            }
        }

        View descriptionView = mCustomFieldsLayout.findViewWithTag("descriptionView");
        // description stays null when the description cell was not built. The required check runs
        // only when the cell exists, so trim is never called on null.
        String description = descriptionView != null ? new ViewHolder(descriptionView).mEditSelect.getText().toString() : null;
        if (descriptionView != null && requestDraft.getRequestType().isDescriptionRequired() && TextUtils.isEmpty(description.trim())) {
            errorList += (TextUtils.isEmpty(errorList) ? "" : "\n") + getString(R.string.description) + " " + getString(R.string.required);
        }

        // Any error shows one alert listing every missing item and returns false before the draft
        // is changed.
        if (!TextUtils.isEmpty(errorList)) {
            AppUtils.showAlertDialog(getActivity(), getString(R.string.errorRequest), errorList);
            return false;
        }

        // The draft's map is cleared and refilled in place, so keys for fields that are now empty
        // disappear. getCustomFieldValues must return a non-null map here.
        requestDraft.getCustomFieldValues().clear();
        requestDraft.getCustomFieldValues().putAll(customFieldValues);
        // Receives null when the request type disables the description.
        requestDraft.setDescription(description);
        View privacyView = mCustomFieldsLayout.findViewWithTag("privacyView");
        // Without a privacy cell, the draft's private flag is left unchanged.
        if (privacyView != null) {
            // The switch is on for a public request, and forcePrivate keeps it off.
            requestDraft.setPrivate(!new ViewHolder(privacyView).mCustomFieldSwitch.isChecked());
        }
        // true tells the caller that the draft now holds the validated values.
        return true;
    }

    /**
     * Sets the title row and placeholder line of a select cell: the name, the required marker when
     * required, and the field description or else headerString, in mid grey. It runs at build time
     * and again whenever a dialog is confirmed with nothing chosen. It only ever shows the
     * required marker, never hides it.
     */
    private void bindFieldHeader(ViewHolder viewHolder, CustomField field, String headerString) {
        viewHolder.mTitleText.setText(field.getName());
        if (field.getRequired() == 1) {
            viewHolder.mTitleTextRequired.setVisibility(View.VISIBLE);
        }
        if (!(TextUtils.isEmpty(field.getDescription())) && !field.getDescription().equals("null")) {
            viewHolder.mSingleSelectText.setText(field.getDescription());
        } else {
            viewHolder.mSingleSelectText.setText(headerString);
        }
        viewHolder.mSingleSelectText.setTextColor(getResources().getColor(R.color.ps_mid_grey));
    }

    /**
     * Reads the saved value for "custom_field_" + id, strips its outer quotes, checks the matching
     * options and shows the text in navy. The saved text "Red","Blue" becomes Red","Blue, which
     * marks Red and Blue checked; a multiselect then displays Red, Blue. A single select value
     * "Red" displays Red. Nothing happens when the draft has no entry for this field.
     */
    private void bindSelectedOptions(ViewHolder viewHolder, CustomField field, List<CustomFieldOption> optionsUnwrapped) {
        if (requestDraft != null && requestDraft.getCustomFieldValues() != null && !requestDraft.getCustomFieldValues().isEmpty()) {
            String options = requestDraft.getCustomFieldValues().get("custom_field_" + field.getId());
            if (!TextUtils.isEmpty(options)) {
                String modifiedString = options.substring(1, options.length() - 1);
                markCheckedOptions(modifiedString, optionsUnwrapped);
                if (field.getType().equals("multiselect"))
                    modifiedString = modifiedString.replaceAll("\\\",\\\"", ", ");
                viewHolder.mSingleSelectText.setText(modifiedString);
                viewHolder.mSingleSelectText.setTextColor(getResources().getColor(R.color.ps_navy));
            }
        }
    }

    /**
     * Marks a list of custom field options as already selected
     *
     * @param options        the list of selected custom field options
     * @param optionsWrapper the options displayed to the user
     */
    private static void markCheckedOptions(String options, List<CustomFieldOption> optionsWrapper) {
        if (!TextUtils.isEmpty(options) && optionsWrapper != null && !optionsWrapper.isEmpty()) {
            // Splits on the quote-comma-quote separator that okButtonClicked writes, so option
            // names must not contain that sequence. Each option whose trimmed name equals a token
            // is checked, and every equal option is marked. Options are never unchecked here.
            List<String> optionsToCheck = Arrays.asList(options.split("\\\",\\\""));
            for (String option : optionsToCheck) {
                for (CustomFieldOption optionWrapper : optionsWrapper) {
                    if (optionWrapper != null
                            && !TextUtils.isEmpty(optionWrapper.getName())
                            && optionWrapper.getName().trim().equals(option)) {
                        optionWrapper.setChecked(true);
                    }
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the fragment layout without attaching it, binds mCustomFieldsLayout and keeps
        // the binding in unbinder. onViewCreated depends on this having run first.
        View root = inflater.inflate(R.layout.fragment_new_request_custom_fields, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    /**
     * Click listener for a CustomAlertDialog that dismisses the dialog only when the confirm
     * button is clicked. A click on any other view id is ignored and leaves the dialog open.
     */
    public static final class DismissOnConfirmListener implements
            View.OnClickListener {
        final FragmentNewRequestCustomFields fragment;
        final CustomAlertDialog alert;

        public DismissOnConfirmListener(
                final FragmentNewRequestCustomFields fragment,
                final CustomAlertDialog alert) {
            this.fragment = fragment;
            this.alert = alert;
        }

        @Override
        public final void onClick(final View v) {
            switch (v.getId()) {
            default: {
                return;
            }
            case R.id.alertConfirm: {
                this.alert.dismiss();
                return;
            }
            }
        }
    }
}
