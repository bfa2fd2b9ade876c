/*
 * Binds the title TextView, the CheckBox and the description TextView of a multi-select custom
 * field row into the holder's three fields, and nulls them on unbind.
 */
package bundle.android.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class CustomOptionsAdapter$ViewHolder_ViewBinding implements Unbinder {
   private CustomOptionsAdapter.ViewHolder target;

   public CustomOptionsAdapter$ViewHolder_ViewBinding(CustomOptionsAdapter.ViewHolder target, View source) {
      this.target = target;

      // findRequiredViewAsType throws if an id is absent from the inflated row or holds a
      // different view type, naming the field in its message.
      target.mCustomFieldTitle = Utils.findRequiredViewAsType(source, R.id.customFieldTitle, "field 'mCustomFieldTitle'",
            TextView.class);
      target.mCustomFieldCheckbox = Utils.findRequiredViewAsType(source, R.id.customFieldCheckbox, "field 'mCustomFieldCheckbox'",
            CheckBox.class);
      target.mCustomDescription = Utils.findRequiredViewAsType(source, R.id.customDescription, "field 'mCustomDescription'",
            TextView.class);
   }

   @Override
   public final void unbind() {
      CustomOptionsAdapter.ViewHolder target = this.target;
      // Clearing target before the fields makes a repeated unbind throw rather than pass silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.mCustomFieldTitle = null;
      target.mCustomFieldCheckbox = null;
      target.mCustomDescription = null;
   }
}
