/*
 * Wires the eight step images and labels of FragmentRequestDetailsStatusBar.ViewHolder to views
 * found under a given root, and clears them again on unbind. The constructor looks up each id with
 * Utils.findRequiredViewAsType, which fails if the view is missing or of the wrong type. unbind
 * nulls every field and marks itself used, so the binding works once only.
 */
package bundle.android.views.activities.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentRequestDetailsStatusBar$ViewHolder_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a null value means the bindings are already cleared.
     */
    private FragmentRequestDetailsStatusBar.ViewHolder target;

    public FragmentRequestDetailsStatusBar$ViewHolder_ViewBinding(FragmentRequestDetailsStatusBar.ViewHolder target, View source) {
        this.target = target;

        // The quoted field name is used only in the error raised when the id is missing or has
        // another view type.
        target.mImgSubmitted = Utils.findRequiredViewAsType(source, R.id.imgSubmitted, "field 'mImgSubmitted'", ImageView.class);
        target.mImgReceived = Utils.findRequiredViewAsType(source, R.id.imgReceived, "field 'mImgReceived'", ImageView.class);
        target.mImgInProgress = Utils.findRequiredViewAsType(source, R.id.imgInProgress, "field 'mImgInProgress'", ImageView.class);
        target.mImgCompleted = Utils.findRequiredViewAsType(source, R.id.imgCompleted, "field 'mImgCompleted'", ImageView.class);
        target.mTextSubmitted = Utils.findRequiredViewAsType(source, R.id.textSubmitted, "field 'mTextSubmitted'", TextView.class);
        target.mTextReceived = Utils.findRequiredViewAsType(source, R.id.textReceived, "field 'mTextReceived'", TextView.class);
        target.mTextInProgress = Utils.findRequiredViewAsType(source, R.id.textInProgress, "field 'mTextInProgress'", TextView.class);
        target.mTextCompleted = Utils.findRequiredViewAsType(source, R.id.textCompleted, "field 'mTextCompleted'", TextView.class);
    }

    @Override
    public final void unbind() {
        FragmentRequestDetailsStatusBar.ViewHolder target = this.target;
        // A second call throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later call is detected as a repeat.
        this.target = null;

        target.mImgSubmitted = null;
        target.mImgReceived = null;
        target.mImgInProgress = null;
        target.mImgCompleted = null;
        target.mTextSubmitted = null;
        target.mTextReceived = null;
        target.mTextInProgress = null;
        target.mTextCompleted = null;
    }
}
