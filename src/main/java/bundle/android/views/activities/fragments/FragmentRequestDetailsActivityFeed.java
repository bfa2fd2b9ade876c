/*
 * Shows a request's activity feed: comments fetched from the server merged with status updates
 * passed in through the arguments, sorted by date, with a count for each kind. onViewCreated reads
 * the arguments and, when the request id is positive, starts the comments request. The result
 * arrives as a CommentEvent, which rebuilds the feed, passes image attachments to the host
 * activity's image slider, and may then scroll or open the comment bar. The activity is cast to
 * RequestDetailsActivityV3 without any check, and the progress view is hidden only once updateFeed
 * runs.
 */
package bundle.android.views.activities.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;
import bundle.android.adapters.RequestDetailsActivityFeedAdapter;
import bundle.android.model.events.CommentEvent;
import bundle.android.model.vo.ActivityFeedComment;
import bundle.android.model.vo.ActivityFeedItem;
import bundle.android.model.vo.ActivityFeedStatusUpdate;
import bundle.android.network.legacy.models.CommentWrapper;
import bundle.android.network.legacy.models.CommentsList;
import bundle.android.network.legacy.models.FileRefWrapper;
import bundle.android.network.legacy.services.CommentService;
import bundle.android.network.mobileapi.models.FileRef;
import bundle.android.utils.AppUtils;
import bundle.android.utils.FileTypeUtils;
import bundle.android.views.activity.base.RequestDetailsActivityV3;
import bundle.android.views.elements.extendedviews.AdapterLinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * shows list of comments and status updates in the activity feed
 */
public class FragmentRequestDetailsActivityFeed extends EventBusFragment {

	@BindView(R.id.layoutCommentsAndStatusUpdates)
	LinearLayout mLayoutCommentsAndStatusUpdates;
	@BindView(R.id.nbComments)
	TextView mNbComments;
	@BindView(R.id.nbStatusUpdates)
	TextView mNbStatusUpdates;
	@BindView(R.id.activityFeedListView)
	AdapterLinearLayout mActivityFeedListView;
	@BindView(R.id.progress)
	ImageView mProgress;
	/**
	 * Taken from getApplicationContext and cast, so the application context must be a
	 * PublicStuffApplication.
	 */
	private PublicStuffApplication application;

	/**
	 * Filled only from a successful comment list response and null before that.
	 */
	private List<ActivityFeedComment> comments;
	/**
	 * Comes from the arguments and is never refetched. updateFeed may change usernames on these
	 * objects in place.
	 */
	private List<ActivityFeedStatusUpdate> statusUpdates;
	/**
	 * Username given to status updates that have no sender.
	 */
	private String submittedBy;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.fragment_request_details_activity_feed, container, false);
		unbinder = ButterKnife.bind(this, v);

		return v;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.application = (PublicStuffApplication) getActivity().getApplicationContext();

		// Check for data from the arguments
		final Bundle data = getArguments();
		if (data != null) {
			if (data.containsKey("STATUS_UPDATE_KEY")) {
				// The cast is unchecked, so the element type is only verified when the items are
				// used.
				this.statusUpdates = (List<ActivityFeedStatusUpdate>) data.getSerializable("STATUS_UPDATE_KEY");
			}

			if (data.containsKey("SUBMITTED_BY_KEY")) {
				this.submittedBy = data.getString("SUBMITTED_BY_KEY");
			}

			// When the id is missing or not positive, no comments request is sent from here, so
			// the feed is not built and the progress view keeps showing.
			int requestId = 0;
			if (data.containsKey("REQUEST_ID_KEY")) {
				requestId = data.getInt("REQUEST_ID_KEY");
			}
			if (requestId > 0) {
				CommentService.getCommentsList(this.application, requestId);
			}
		}
	}

	@SuppressWarnings({"unused", "ConstantConditions"})
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final CommentEvent commentEvent) {
		// isAdded is checked as well because the handler reads the arguments and writes to bound
		// views.
		if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
			if (commentEvent.status == CommentEvent.CommentStatus.COMMENT_LIST_SUCCESS) {
				final CommentsList commentsList = commentEvent.comments;
				if (commentsList != null) {
					// The list is rebuilt from scratch on each success, skipping null wrappers and
					// wrappers without a comment, so a repeated event replaces the comment set
					// instead of appending to it.
					this.comments = new ArrayList<>();
					for (final CommentWrapper wrapper : commentsList.comments) {
						if (wrapper != null && wrapper.comment != null) {
							this.comments.add(wrapper.comment);
						}
					}

					// The feed is filled before the slider update and before any scrolling, so the
					// scroll happens after the content is in place.
					updateFeed();
					updateImageSlider(this.comments);

					if (getActivity() != null && !getActivity().isFinishing()) {
						final RequestDetailsActivityV3 activity = (RequestDetailsActivityV3) getActivity();

						// Scroll to bottom
						if (getArguments() != null && getArguments().getBoolean("SCROLL_BOTTOM_KEY", false)) {
							activity.scrollToBottom();
						}

						// Check if we need to open the comment bar
						if (activity.openCommentBar && activity.viewHolder != null && activity.viewHolder.mCommentBtn != null) {
							activity.viewHolder.mCommentBtn.performClick();
						}
					}
				}
			} else if (commentEvent.status == CommentEvent.CommentStatus.COMMENT_LIST_FAILED) {
				AppUtils.showSignUpError(getActivity());
			}
		}
	}

	/**
	 * Extracts images from the response and set them on the carousel
	 *
	 * @param comments List of comments on the server
	 */
	private void updateImageSlider(final List<ActivityFeedComment> comments) {
		// A null or empty list leaves the slider untouched.
		if (comments != null && !comments.isEmpty()) {
			final List<FragmentRequestDetailsImageSlider.ImageItem> images = new ArrayList<>();
			for (final ActivityFeedComment comment : comments) {
				if (comment.getAttachments() != null && !comment.getAttachments().isEmpty()) {
					for (final FileRefWrapper fileRefWrapper : comment.getAttachments()) {

						if (fileRefWrapper != null && fileRefWrapper.attachment != null) {
							final FileRef fileRef = fileRefWrapper.attachment;
							String url = fileRef.getUrl();
							String urlLarge = fileRef.getUrlLarge();
							int iconDrawableResId = 0;
							// Files that are not images with a large version use the small url and a file type icon
							if (!FileTypeUtils.isImage(fileRef.getContentType()) || TextUtils.isEmpty(urlLarge) || urlLarge.contentEquals("null")) {
								iconDrawableResId = FileTypeUtils.getFileTypeIcon(fileRef.getContentType(), false);
								urlLarge = url;
							}
							images.add(new FragmentRequestDetailsImageSlider.ImageItem(urlLarge, fileRef.getContentType(), iconDrawableResId));
						}
					}
				}
			}

			// If we have a list of images pass them to the image slider
			if (!images.isEmpty()) {
				// The slider appends these images and is made visible only if it was GONE. Nothing
				// happens when the activity has no imageSlider.
				final RequestDetailsActivityV3 activity = (RequestDetailsActivityV3) getActivity();
				if (activity.imageSlider != null && !images.isEmpty()) {
					activity.imageSlider.addImages(images);
					if (activity.viewHolder.mImageSlider.getVisibility() == View.GONE) {
						activity.viewHolder.mImageSlider.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * updates the feed
	 */
	private void updateFeed() {
		// build list of activity feed items (comments + status updates)
		final List<ActivityFeedItem> activityFeedItems = new ArrayList<>();

		// handle comments
		if (this.comments != null && !this.comments.isEmpty()) {
			// An empty or null comment list shows the count as "0" rather than leaving it blank.
			this.mNbComments.setText(Integer.toString(this.comments.size()));
			activityFeedItems.addAll(this.comments);
		} else {
			this.mNbComments.setText("0");
		}

		// handle status updates
		if (this.statusUpdates != null && !this.statusUpdates.isEmpty()) {
			this.mNbStatusUpdates.setText(Integer.toString(this.statusUpdates.size()));

			// status updates without a sender get the submitter's username
			for (final ActivityFeedStatusUpdate statusUpdate : this.statusUpdates) {
				// Only updates with no status_from get the submitter's name, and only when
				// submittedBy is non-empty. The change is made on the shared objects, so it stays
				// in place across later calls.
				if (statusUpdate.getStatus_from() == null) {
					if (this.submittedBy != null && !this.submittedBy.isEmpty()) {
						statusUpdate.setUsername(this.submittedBy);
					}
				}
			}

			activityFeedItems.addAll(this.statusUpdates);
		} else {
			this.mNbStatusUpdates.setText("0");
		}

		// order activity feed items by date
		Collections.sort(activityFeedItems, new Comparator<ActivityFeedItem>() {
			@Override
			public int compare(final ActivityFeedItem o1, final ActivityFeedItem o2) {
				final long x1 = o1.getDate();
				final long x2 = o2.getDate();
				return Long.valueOf(x1).compareTo(x2);
			}
		});

		// fill activity feed list
		this.mActivityFeedListView.setAdapter(new RequestDetailsActivityFeedAdapter(getActivity(), activityFeedItems));

		// The progress view is hidden and the feed layout shown only once the list is filled.
		this.mProgress.setVisibility(View.GONE);
		this.mLayoutCommentsAndStatusUpdates.setVisibility(View.VISIBLE);
	}
}
