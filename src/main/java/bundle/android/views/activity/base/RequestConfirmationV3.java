package bundle.android.views.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import bundle.android.model.events.RequestSubmitEvent;
import bundle.android.model.vo.RequestDraftVO;
import bundle.android.network.mobileapi.models.FileRef;
import bundle.android.network.mobileapi.models.events.FileRefEvent;
import bundle.android.network.mobileapi.services.FileRefService;
import bundle.android.service.SubmitRequestServiceV3;
import bundle.android.utils.AppUtils;
import bundle.android.utils.FileUtils;
import bundle.android.views.activities.fragments.FragmentNewRequestAddPhoto;
import bundle.android.views.activities.fragments.FragmentNewRequestCustomFields;
import bundle.android.views.activities.fragments.FragmentNewRequestSummary;
import bundle.android.views.dialogs.AttachmentDialog;
import bundle.android.views.dialogs.CustomProgressDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.publicstuff.pueblo_west_metro_co.R;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Request Confirmation screen
 */
public class RequestConfirmationV3 extends BaseActivity implements
		AttachmentDialog.CameraDialogListener {
	/**
	 * Request code for the registration screen; onActivityResult only submits when this code comes
	 * back with RESULT_OK.
	 */
	private static final int REGISTER_REQUEST_ID = 3;

	@BindView(R.id.fabAddPhoto)
	public FloatingActionButton mFabAddPhoto;

	@BindView(R.id.submitButtonLinearLayout)
	public LinearLayout mLinearLayoutSubmit;

	public RequestDraftVO requestDraft;
	/**
	 * While an upload is in flight, submit and map opening are deferred through the pending flags
	 * below. A successful upload replays at most one of them, and submit wins.
	 */
	public boolean isUploading = false;
	private boolean pendingSubmit = false;
	/**
	 * When true, the next FileRefEvent is discarded instead of handled, and this flag is cleared
	 * again.
	 */
	public boolean isCancelled = false;

	private boolean pendingMapOpen = false;

	/**
	 * Path of the file currently being uploaded
	 */
	private String pendingUploadPath;

	/** A flag that indicates if an anonymous user can continue with the request
	 * submission flow */
	private boolean allowAnonymous;

	private FragmentNewRequestAddPhoto addPhotoFragment;
	private FragmentNewRequestSummary summaryFragment;
	private FragmentNewRequestCustomFields customFieldsFragment;

	private CustomProgressDialog submitProgressDialog;
	private CustomProgressDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3requestsummary);
		ButterKnife.bind(this);
		// Without a draft that has a request type, no fragment, listener or dialog is set up and
		// showError closes the screen.
		if (getIntent() != null && getIntent().hasExtra("requestDraft")) {
			requestDraft = (RequestDraftVO) getIntent()
					.getSerializableExtra("requestDraft");
		}

		if (requestDraft != null && requestDraft.getRequestType() != null) {
			getSupportActionBar().setTitle(
					requestDraft.getRequestType().getName());
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			// add add-photo fragment
			addPhotoFragment = new FragmentNewRequestAddPhoto();

			// bundle arguments
			Bundle args = new Bundle();
			args.putSerializable("requestDraft", requestDraft);
			addPhotoFragment.setArguments(args);

			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragmentAddPhotoLayout, addPhotoFragment).commit();

			// add add-photo listener
			mFabAddPhoto.setOnClickListener(this);

			summaryFragment = new FragmentNewRequestSummary();

			// bundle arguments
			Bundle summaryArgs = new Bundle();
			summaryArgs.putSerializable("requestDraft", requestDraft);
			summaryFragment.setArguments(summaryArgs);

			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragmentSummaryLayout, summaryFragment).commit();

			customFieldsFragment = new FragmentNewRequestCustomFields();

			// bundle arguments
			Bundle customFieldsArgs = new Bundle();
			customFieldsArgs.putSerializable("requestDraft", requestDraft);
			customFieldsFragment.setArguments(customFieldsArgs);

			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragmentCustomFieldsLayout, customFieldsFragment).commit();

			mLinearLayoutSubmit.setOnClickListener(this);
			AppUtils.applyButtonColor(app, mLinearLayoutSubmit);

			submitProgressDialog = new CustomProgressDialog(this, getString(R.string.submitRequest));
			loadingDialog = new CustomProgressDialog(this, getString(R.string.loadingDialog));
		} else {
			showError();
		}
	}

	/**
	 * Shows a failure toast, returns to the home activity with CLEAR_TOP and REORDER_TO_FRONT, and
	 * finishes this screen.
	 */
	private void showError() {
		Toast.makeText(this, getString(R.string.an_error_occured), Toast.LENGTH_SHORT).show();
		Intent openHome = new Intent(this, BaseFragmentActivity.class);
		openHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(openHome);
		finish();
	}

	@Override
	public void onClicked(View v) {
		switch (v.getId()) {
			case R.id.fabAddPhoto:
				addPhotoFragment.showCameraDialog();
				break;

			case R.id.submitButtonLinearLayout:
				// Nothing happens unless the custom-fields fragment accepts its input.
				if (customFieldsFragment.okButtonClicked()) {
					// Signed-in users get the draft saved before the location check, so it is kept
					// even when that check fails.
					if (!TextUtils.isEmpty(app.getUserToken())) {
						app.saveRequestDraft(requestDraft);
					}

					// An address is needed only when the request type requires one.
					if (requestDraft == null || requestDraft.getRequestType
							() == null ||
						(requestDraft.getRequestType().isAddressRequired() &&
						 TextUtils.isEmpty(requestDraft.getAddress()))) {
						AppUtils.showLocationError(this);
					} else {
						// Users without a token register first. allowAnonymous is kept in a field
						// so onActivityResult can still submit if they come back without a token.
						if (TextUtils.isEmpty(app.getUserToken())) {
							Intent registerIntent = new Intent(this,
							                                   RegistrationLauncherV3.class);
							this.allowAnonymous =
								requestDraft.getRequestType().getAllowAnonymous() == 1;
							registerIntent.putExtra("allowAnonymous", allowAnonymous);
							startActivityForResult(registerIntent, REGISTER_REQUEST_ID);
						} else {
							submitRequest();
						}
					}
				}
				break;
		}
	}

	/**
	 * Create a bundle with request arguments
	 *
	 * @return bundle
	 */
	private Bundle createDraftArguments() {
		Bundle args = new Bundle();
		args.putSerializable("requestDraft", requestDraft);
		return args;
	}

	/**
	 * Does nothing while finishing. Shows the progress dialog, then either starts the submit
	 * service or, during an upload, sets pendingSubmit so the upload-success event calls back
	 * here.
	 */
	private void submitRequest() {
		if (!this.isFinishing()) {
			if (requestDraft != null) {
				if (submitProgressDialog != null && !submitProgressDialog.isShowing()) {
					submitProgressDialog.show();
				}

				if (!isUploading) {
					Bundle args = this.createDraftArguments();
					Intent submitIntent = new Intent(this, SubmitRequestServiceV3.class);
					submitIntent.putExtras(args);
					startService(submitIntent);
				} else {
					pendingSubmit = true;
				}
			} else {
				// A null draft is logged and the screen is left, so a submit never starts without
				// a draft.
				Exception exception = new Exception("SubmitRequestServiceV3 failed - mRequestDraft is null");
				Crashlytics.logException(exception);
				this.showError();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Signed-in users get the draft saved each time the screen comes back to the foreground.
		if (!TextUtils.isEmpty(app.getUserToken())) {
			app.saveRequestDraft(requestDraft);
		}
	}

	@Override
	public void onStop() {
		// An upload still running when the screen stops is abandoned, which also drops any queued
		// submit and shows the failure toast.
		if (isUploading) {
			this.resetUploadState();
		}
		super.onStop();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RequestSubmitEvent requestSubmitEvent) {
		// The progress dialog is dismissed for success and failure alike.
		if (submitProgressDialog != null && submitProgressDialog.isShowing()) {
			submitProgressDialog.dismiss();
		}
		if (requestSubmitEvent.status
				== RequestSubmitEvent.RequestSubmitStatus.REQUEST_SUBMIT_SUCCESS) {
			int requestId = requestSubmitEvent.requestId;

			// Anonymous users with a private request go to the home screen; everyone else goes to
			// request details.
			if (TextUtils.isEmpty(app.getUserToken()) && requestDraft.isPrivate()) {
				this.openConfirmation(requestId, BaseFragmentActivity.class);
			} else {
				this.openConfirmation(requestId, RequestDetailsActivityV3.class);
			}
		} else {
			app.trackEvent("REQUEST", "REQUEST_SUBMISSION_FAILURE",
			                                 "0");

			if (!TextUtils.isEmpty(requestSubmitEvent.errorMessage)) {
				Toast.makeText(this, requestSubmitEvent.errorMessage, Toast.LENGTH_SHORT).show();
			}

			if (requestDraft != null) {
				// With no connection, the draft is flagged to be sent once connectivity returns.
				if (!AppUtils.isNetworkConnected(this)) {
					requestDraft.setToSendOnConnectivity(true);
					Toast.makeText(this, getString(R.string.tryAgain),
					               Toast.LENGTH_LONG).show();
				}

				if (!TextUtils.isEmpty(app.getUserToken())) {
					app.saveRequestDraft(requestDraft);
				}
			} else {
				this.showError();
			}
		}
	}

	/**
	 * Open the request confirmation screen
	 *
	 * @param requestId the request ID
	 * @param openClass - Class of the activity to start
	 */
	private void openConfirmation(int requestId, Class openClass) {

		// The confirmation message is added only when the request type has a non-empty one. This
		// screen finishes after starting the target.
		Bundle confirmationArgs = this.createDraftArguments();
		confirmationArgs.putInt("request_id", requestId);
		confirmationArgs.putBoolean("is_private",
		                            requestDraft.isPrivate());
		if (!TextUtils.isEmpty(requestDraft.getRequestType().getConfirmation())) {
			confirmationArgs.putString("request_type_message",
			                           requestDraft.getRequestType().getConfirmation());
		}
		confirmationArgs.putString("callerActivity", "requestconfirmation");

		Intent openConfirmation = new Intent(this, openClass);
		openConfirmation.putExtras(confirmationArgs);
		openConfirmation.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(openConfirmation);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REGISTER_REQUEST_ID:
					// After registration, submission proceeds if a token now exists or the request
					// type allows anonymous requests.
					if (!TextUtils.isEmpty(app.getUserToken()) || allowAnonymous) {
						submitRequest();
					}
					break;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FileRefEvent event) {
		if (!isCancelled) {
			if (event.isSuccessful()) {
				FileRef model = event.getModel();
				new StringBuilder("file uploaded successfully, id = ").append(model.getId());
				// A successful upload replaces every existing attachment, so the draft holds
				// exactly this one file.
				requestDraft.getAttachments().clear();
				requestDraft.getAttachments().add(model);
				isUploading = false;
				pendingUploadPath = null;
				// A pending submit takes precedence, and pendingMapOpen is left set in that case.
				if (pendingSubmit) {
					pendingSubmit = false;
					submitRequest();
				} else if (pendingMapOpen) {
					pendingMapOpen = false;
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					openMap();
				}
			} else {

				// Retry reuses pendingUploadPath, which is still set because only success or reset
				// clears it. Cancel resets the upload state.
				AppUtils.showRetryDialog(this,
				                         getString(R.string.attachmentFailed), new Runnable() {
					@Override
					public void run() {
						uploadAttachment(pendingUploadPath);
					}
				}, new Runnable() {
					@Override
					public void run() {
						resetUploadState();
					}
				});

			}
		} else {
			this.isUploading = false;
			this.pendingUploadPath = null;
			this.isCancelled = false;
		}
    }

	/** Upload a file to the API
     * @param path path of the file to upload
     */
	public final void uploadAttachment(final String path) {
		// An empty path, a missing file or an unknown MIME type resets the state instead of
		// uploading. The upload runs only from the first callback of the no-connection dialog, and
		// the second callback resets.
		if (!TextUtils.isEmpty(path)) {
			AppUtils.showNoConnectionDialog(this, new Runnable() {
				@Override
				public void run() {
					File file = new File(path);
					if (file.exists()) {
						String mimeType = FileUtils.getMimeType(file);
						if (!TextUtils.isEmpty(mimeType)) {
							// isUploading is set just before the upload call, so submit and
							// openMap defer until the FileRefEvent arrives.
							isUploading = true;
							pendingUploadPath = path;
							FileRefService.uploadFile(RequestConfirmationV3.this, file, mimeType);
						} else {
							resetUploadState();
						}
					} else {
						resetUploadState();
					}
				}
			}, new Runnable() {
				@Override
				public void run() {
					resetUploadState();
				}
			}, false);

		} else {
			this.resetUploadState();
		}
	}

	/**
	 * Reset the state of this activity to allow certain actions
	 */
	private void resetUploadState() {
		// Clears pendingSubmit and pendingMapOpen as well, so a submit or map queued behind the
		// upload is dropped with its progress dialog. The failure toast is shown on every call,
		// including from onStop.
		this.isUploading = false;
		this.pendingUploadPath = null;
		this.pendingSubmit = false;
		this.pendingMapOpen = false;
		if (submitProgressDialog != null && submitProgressDialog.isShowing()) {
			submitProgressDialog.dismiss();
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// The add-photo fragment's attachment is removed only when addPhotoFragment.isAdded()
		// returns true.
		if (this.addPhotoFragment != null
				&& this.addPhotoFragment.isAdded()) {
			this.addPhotoFragment.onRemoveAttachment(null);
		}
		Toast.makeText(this, getString(R.string.attachmentFailed),
		               Toast.LENGTH_SHORT).show();
	}

	/**
	 * Attachment dialog callbacks are forwarded unchanged to the add-photo fragment.
	 */
	@Override
	public final void onRemoveAttachment(DialogFragment dialog) {
		addPhotoFragment.onRemoveAttachment(dialog);
	}

	@Override
	public final void onTakePhoto(DialogFragment dialog) {
		addPhotoFragment.onTakePhoto(dialog);
	}

	@Override
	public final void onAttachPhoto(DialogFragment dialog) {
		addPhotoFragment.onAttachPhoto(dialog);
	}

	@Override
	public final void onTakeVideo(DialogFragment dialog) {
		addPhotoFragment.onTakeVideo(dialog);
	}

	@Override
	public final void onCancel(DialogFragment dialog) {
		addPhotoFragment.onCancel(dialog);
	}

	@Override
	public final void onAttachFile(DialogFragment dialog) {
		addPhotoFragment.onAttachFile(dialog);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null && intent.hasExtra("requestDraft")) {
			RequestDraftVO draftExtra = (RequestDraftVO) intent
					.getSerializableExtra("requestDraft");
			// Only address, zipcode and coordinates are copied from the incoming draft.
			// Attachments and other fields of the current draft are kept.
			if (requestDraft != null && draftExtra != null) {
				requestDraft.setAddress(draftExtra.getAddress());
				requestDraft.setZipcode(draftExtra.getZipcode());
				requestDraft.setLatitude(draftExtra.getLatitude());
				requestDraft.setLongitude(draftExtra.getLongitude());

				// A new summary fragment is built from the updated draft so the summary shows the
				// new location.
				summaryFragment = new FragmentNewRequestSummary();

				// bundle arguments
				Bundle args = new Bundle();
				args.putSerializable("requestDraft", requestDraft);
				summaryFragment.setArguments(args);

				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragmentSummaryLayout, summaryFragment).commit();
			}

		}
	}

	public final void openMap() {
		// During an upload, the loading dialog is shown and the map is opened later from the
		// upload-success event.
		if (!isUploading) {
			Intent mapIntent = new Intent(this, NewRequestMapActivityV3.class);
			mapIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mapIntent.putExtra("requestDraft", requestDraft);
			startActivity(mapIntent);
		} else {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			pendingMapOpen = true;
		}
	}

}
