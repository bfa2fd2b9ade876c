package bundle.android.views.activities.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentRequestDetailsStatusBar$ViewHolder_ViewBinding implements Unbinder {

    private FragmentRequestDetailsStatusBar.ViewHolder target;

    public FragmentRequestDetailsStatusBar$ViewHolder_ViewBinding(FragmentRequestDetailsStatusBar.ViewHolder target, View source) {
        this.target = target;

        target.mImgSubmitted = butterknife.internal.Utils.a(source, R.id.imgSubmitted, "field 'mImgSubmitted'", ImageView.class);
        target.mImgReceived = butterknife.internal.Utils.a(source, R.id.imgReceived, "field 'mImgReceived'", ImageView.class);
        target.mImgInProgress = butterknife.internal.Utils.a(source, R.id.imgInProgress, "field 'mImgInProgress'", ImageView.class);
        target.mImgCompleted = butterknife.internal.Utils.a(source, R.id.imgCompleted, "field 'mImgCompleted'", ImageView.class);
        target.mTextSubmitted = butterknife.internal.Utils.a(source, R.id.textSubmitted, "field 'mTextSubmitted'", TextView.class);
        target.mTextReceived = butterknife.internal.Utils.a(source, R.id.textReceived, "field 'mTextReceived'", TextView.class);
        target.mTextInProgress = butterknife.internal.Utils.a(source, R.id.textInProgress, "field 'mTextInProgress'", TextView.class);
        target.mTextCompleted = butterknife.internal.Utils.a(source, R.id.textCompleted, "field 'mTextCompleted'", TextView.class);
    }

    @Override
    public final void unbind() {
        FragmentRequestDetailsStatusBar.ViewHolder target = this.target;
        // A second unbind throws, because the target is set to null before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this every view field is null, so the holder must not touch its views again.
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
