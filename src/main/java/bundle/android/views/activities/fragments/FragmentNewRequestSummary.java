/*
 * Fills the summary fields from the serialized draft passed in the fragment arguments. The request
 * type's flags then decide how the address field behaves: it is hidden with its label, hinted as
 * optional, or shown. On Android N and later the address field is disabled. On earlier versions a
 * tap on it asks the RequestConfirmationV3 host to open its map. If there is no draft, or the
 * draft has no request type, nothing is filled.
 */
package bundle.android.views.activities.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import bundle.android.model.vo.RequestDraftVO;
import bundle.android.views.activity.base.RequestConfirmationV3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

/**
 * Fragment showing a summary of the request draft: its request type and
 * address.
 */
public class FragmentNewRequestSummary extends EventBusFragment {

    /**
     * Public so the ButterKnife binding can assign these views.
     */
    @BindView(R.id.requestTypeText)
    public EditText requestTypeText;
    @BindView(R.id.addressText)
    public EditText addressText;
    @BindView(R.id.addressTextLabel)
    public TextView addressTextLabel;

    /*********** Overridden methods ***********/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_new_request_summary, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("requestDraft")) {
            RequestDraftVO draft = (RequestDraftVO) bundle.getSerializable("requestDraft");
            if (draft != null && draft.getRequestType() != null) {
                // A null name or address leaves the field with its layout text.
                if (draft.getRequestType().getName() != null) {
                    requestTypeText.setText(draft.getRequestType().getName());
                }

                if (draft.getAddress() != null) {
                    addressText.setText(draft.getAddress());
                }

                // The disabled flag is checked first, so a type that is both disabled and optional
                // is hidden and never gets the optional hint.
                if (draft.getRequestType().isAddressDisabled()) {
                    addressText.setVisibility(View.GONE);
                    addressTextLabel.setVisibility(View.GONE);
                } else {
                    if (draft.getRequestType().isAddressOptional()) {
                        addressText.setHint(R.string.optional);
                    }
                    // N is API level 24. On API 24 and above the field only shows the address;
                    // below it, a tap opens the map.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        addressText.setEnabled(false);
                    } else {
                        addressText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The check skips the cast and the openMap call once the fragment
                                // is detached or its activity is finishing.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    ((RequestConfirmationV3) getActivity()).openMap();
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
