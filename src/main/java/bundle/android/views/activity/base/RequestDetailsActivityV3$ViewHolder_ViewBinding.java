/*
 * Binds the request-details ViewHolder's view fields to views found by id under a source view, and
 * later clears them. The constructor resolves eighteen ids with Utils.findRequiredViewAsType,
 * which fails with the quoted field description if a view is missing or has another type. unbind
 * sets the same eighteen fields back to null and works only once per binding.
 */
package bundle.android.views.activity.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

/**
 * Each instance serves one ViewHolder. It is live from construction until unbind is called.
 */
public class RequestDetailsActivityV3$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder whose fields were filled. It is null after unbind, and unbind uses that null
   * to detect a second call.
   */
  private RequestDetailsActivityV3.ViewHolder target;

  /**
   * Runs the lookups in field order. If a required view is missing, the exception stops the
   * constructor, so earlier fields stay set and later ones stay null.
   */
  public RequestDetailsActivityV3$ViewHolder_ViewBinding(RequestDetailsActivityV3.ViewHolder target, View source) {
    this.target = target;

    // The quoted string names the field in the error message when the id is absent or the view has
    // the wrong class.
    target.mMyViewScrollview = Utils.findRequiredViewAsType(source, R.id.my_view_scrollview, "field 'mMyViewScrollview'", ScrollView.class);
    target.mImageSlider = Utils.findRequiredViewAsType(source, R.id.image_slider, "field 'mImageSlider'", FrameLayout.class);
    target.mMyViewTextrequesttitle = Utils.findRequiredViewAsType(source, R.id.my_view_textrequesttitle, "field 'mMyViewTextrequesttitle'", TextView.class);
    target.mMyViewTextrequestcode = Utils.findRequiredViewAsType(source, R.id.my_view_textrequestcode, "field 'mMyViewTextrequestcode'", TextView.class);
    target.mMyViewImgflag = Utils.findRequiredViewAsType(source, R.id.my_view_imgflag, "field 'mMyViewImgflag'", ImageView.class);
    target.mMyViewTextdesc = Utils.findRequiredViewAsType(source, R.id.my_view_textdesc, "field 'mMyViewTextdesc'", TextView.class);
    target.mMyViewDetailsLabel = Utils.findRequiredViewAsType(source, R.id.my_view_details_label, "field 'mMyViewDetailsLabel'", TextView.class);
    target.mMyViewDetails = Utils.findRequiredViewAsType(source, R.id.my_view_details, "field 'mMyViewDetails'", TableLayout.class);
    target.mLinearLayoutThatDoesNotScroll = Utils.findRequiredViewAsType(source, R.id.linearLayoutThatDoesNotScroll, "field 'mLinearLayoutThatDoesNotScroll'", LinearLayout.class);
    target.mFollowBtn = Utils.findRequiredViewAsType(source, R.id.followBtn, "field 'mFollowBtn'", LinearLayout.class);
    target.mFollowBtnImg = Utils.findRequiredViewAsType(source, R.id.followBtnImg, "field 'mFollowBtnImg'", ImageView.class);
    target.mFollowBtnText = Utils.findRequiredViewAsType(source, R.id.followBtnText, "field 'mFollowBtnText'", TextView.class);
    target.mCommentBtn = Utils.findRequiredViewAsType(source, R.id.commentBtn, "field 'mCommentBtn'", LinearLayout.class);
    target.mCommentBtnImg = Utils.findRequiredViewAsType(source, R.id.commentBtnImg, "field 'mCommentBtnImg'", ImageView.class);
    target.mCommentBtnText = Utils.findRequiredViewAsType(source, R.id.commentBtnText, "field 'mCommentBtnText'", TextView.class);
    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.shareBtn, "field 'mShareBtn'", LinearLayout.class);
    target.mShareBtnImg = Utils.findRequiredViewAsType(source, R.id.shareBtnImg, "field 'mShareBtnImg'", ImageView.class);
    target.mShareBtnText = Utils.findRequiredViewAsType(source, R.id.shareBtnText, "field 'mShareBtnText'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies the holder to a local and clears the field before nulling the views, so a repeated
    // unbind reaches the guard and throws.
    RequestDetailsActivityV3.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view drops the holder's references to the layout, so the holder stops keeping
    // those views reachable.
    target.mMyViewScrollview = null;
    target.mImageSlider = null;
    target.mMyViewTextrequesttitle = null;
    target.mMyViewTextrequestcode = null;
    target.mMyViewImgflag = null;
    target.mMyViewTextdesc = null;
    target.mMyViewDetailsLabel = null;
    target.mMyViewDetails = null;
    target.mLinearLayoutThatDoesNotScroll = null;
    target.mFollowBtn = null;
    target.mFollowBtnImg = null;
    target.mFollowBtnText = null;
    target.mCommentBtn = null;
    target.mCommentBtnImg = null;
    target.mCommentBtnText = null;
    target.mShareBtn = null;
    target.mShareBtnImg = null;
    target.mShareBtnText = null;
  }
}
