/*
 * Shows the dialog_saved layout in a window with no title bar, with no behavior of its own beyond
 * what Dialog provides.
 */
package bundle.android.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.publicstuff.pueblo_west_metro_co.R;

public final class SavedDialog extends Dialog {

    public SavedDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_saved);
    }
}
