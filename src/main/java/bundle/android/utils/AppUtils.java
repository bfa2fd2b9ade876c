/*
 * Static helpers for an Android app: tinting and layering drawables with the application's primary
 * color, building connectivity, retry, error and submission dialogs, cache file paths, intent and
 * permission checks, issue-number links, address joining and EXIF-based bitmap rotation. The
 * methods keep no mutable state of their own. Several cast the context or its application to
 * PublicStuffApplication or Activity to read the primary color, city name and user token, so
 * callers must pass a matching context. The dialog helpers attach click listeners that branch on
 * the confirm and cancel button ids, dismiss the dialog and then run any caller-supplied handlers.
 */
package bundle.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import bundle.android.PublicStuffApplication;
import bundle.android.views.activity.base.BaseFragmentActivity;
import bundle.android.views.activity.base.RequestTypeListActivityV3;
import bundle.android.views.dialogs.CustomAlertDialog;
import bundle.android.views.dialogs.CustomScrollDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.publicstuff.pueblo_west_metro_co.R;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

	private static final String TAG = AppUtils.class.getSimpleName();

	/**
	 * From API 23 the drawable is wrapped and tinted through DrawableCompat; below that a SRC_IN
	 * color filter is set on it directly. With mutate true the change goes to a mutated drawable,
	 * so other drawables loaded from the same resource keep their own color.
	 */
	public static void tintDrawable(Drawable d, int color, boolean mutate) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			d = DrawableCompat.wrap(mutate ? d.mutate() : d);
			DrawableCompat.setTint(d, color);
		} else {
			if (mutate) {
				d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			} else {
				d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			}
		}
	}
	
	/**
	 * Parses the color string (Color.parseColor throws IllegalArgumentException on a bad one),
	 * scales only the HSV value by 0.8 and converts back, keeping hue and saturation. Example:
	 * "#FF0000" has value 1.0, which becomes 0.8, about 204 of 255, giving roughly #CC0000.
	 */
	public static int darkenColor(String color) {
		int startColor = Color.parseColor(color);
		float[] hsv = new float[3];
	    Color.colorToHSV(startColor, hsv);
	    hsv[2] *= 0.8f; // value component
	    startColor = Color.HSVToColor(hsv);
	    return startColor;
	}
	
	/**
	 * Resolves cacheDir/subfolder/fileName, creating the subfolder if it is missing; the file
	 * itself is not created, and the mkdirs result is not checked.
	 */
	public static File getCacheFile(Context context, String subfolder, String fileName) {
		File dir = new File(context.getCacheDir(), subfolder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, fileName);
	}

	/**
	 * Goes through getCacheFile, so the subfolder is created as a side effect even when there is
	 * nothing to delete.
	 */
	public static void deleteCacheFile(Context context, String subfolder, String fileName) {
		File file = getCacheFile(context, subfolder, fileName);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * Grants read and write access on the uri to each package whose activity matches the intent
	 * with MATCH_DEFAULT_ONLY, so whichever matching app is chosen can open it.
	 */
	public static void grantUriPermissionToApps(Context context, Intent intent, Uri uri) {
		
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		
		for(ResolveInfo resolveInfo: resInfoList) {
			
			String packageName = resolveInfo.activityInfo.packageName;
			context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		
	}

	/**
	 * False when there is no active network at all, or when the active one is not connected.
	 */
	public static boolean isNetworkConnected(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        return ni != null && ni.isConnected();
    }
	
	public static void showSignUpError(final Context context){
		if(context != null){
			showAlertDialog(context, context.getString(R.string.errorSignUp), context.getString(R.string.an_error_occured));
		}
	}

	/**
	 * A null context shows nothing. Only an OK label is passed, and the cancel branch does
	 * nothing.
	 */
	public static void showAlertDialog(final Context context, String title, String message){
		if(context != null){

			final CustomAlertDialog dialog = new CustomAlertDialog(context, title, message, context.getString(R.string.OkButton), null);

			dialog.setOnButtonClickListener(new View.OnClickListener(){
				public void onClick(View view) {
					switch (view.getId()) {
			        case R.id.alertConfirm:
			        	dialog.dismiss();
						break;
			        case R.id.alertCancel:

			        	break;
					}
				}
			});
			dialog.show();
		}
	}



	/**
	 * The time is in seconds and is converted to milliseconds. The formatted text is cut at its
	 * last comma, dropping everything from there on, so "A, B" becomes "A"; text without a comma
	 * is returned whole.
	 */
	public static String getRelativeTimeString(long time, Context context){
		String s = DateUtils.getRelativeDateTimeString(context, time * 1000L,
					DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL).toString();

		int commaPos = s.lastIndexOf(",");

		if (commaPos >= 0) {
			s = s.substring(0, commaPos);
		}

		return s;
	}

	/**
	 * When connected, yesHandler runs at once and must be non-null. Otherwise a non-cancelable
	 * dialog is shown: Retry dismisses it and calls this method again, which either runs
	 * yesHandler or shows a new dialog. Cancel runs cancelHandler if given, and with
	 * finishActivity true the context must be an Activity.
	 */
	public static void showNoConnectionDialog(Context context, final Runnable yesHandler, final Runnable cancelHandler, final boolean finishActivity){

		if(!isNetworkConnected(context)){
			final Context dialogContext = context;
	        final CustomAlertDialog dialog = new CustomAlertDialog(context, context.getResources().getString(R.string.dialogNoConnection),
					context.getResources().getString(R.string.dialogRetry), context.getResources().getString(R.string.cancel));
			dialog.setOnButtonClickListener(new View.OnClickListener(){
				public void onClick(View view) {
		            switch (view.getId()) {
		            case R.id.alertConfirm:
		            	dialog.dismiss();
		            	showNoConnectionDialog(dialogContext, yesHandler, cancelHandler, finishActivity);
						break;
		            case R.id.alertCancel:
		            	dialog.dismiss();
		            	
		            	if(cancelHandler != null){
		            		cancelHandler.run();
		            	}
		            	if(finishActivity){
							((Activity) dialogContext).finish();
		            	}
		            	break;
					}
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		}
		else{
			yesHandler.run();
		}
	}

	/**
	 * A null or empty message falls back to the sign-up error text. retryHandler runs on the
	 * positive button without a null check; cancelHandler is optional.
	 */
	public static void showRetryDialog(final Context context, String message, Runnable retryHandler, final Runnable cancelHandler){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(TextUtils.isEmpty(message) ? context.getString(R.string.errorSignUp) : message);
		builder.setPositiveButton(R.string.dialogRetry, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				retryHandler.run();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(cancelHandler != null){
					cancelHandler.run();
				}
			}
		});

		builder.show();
	}
	
	/**
	 * Converts 96 dp to pixels, rounding up. Example: density 1.5 gives 144; density 2.625 gives
	 * 252.
	 */
	public static int getDefaultIconSize(Context context){
		float density = context.getResources().getDisplayMetrics().density;
		int dp96 = (int) Math.ceil(96 * density);
		return dp96;
	}
	
	/**
	 * Expects the background to be a StateListDrawable whose state drawables are LayerDrawables
	 * holding a GradientDrawable with id layerBaseColor; any other shape throws
	 * ClassCastException. The drawable of the current state is colored first; then the state is
	 * switched to pressed so getCurrent returns that state's drawable, which is colored too. Only
	 * these two state drawables are recolored before the state is set to window-focused.
	 */
	public static void applyButtonColor(PublicStuffApplication app, View button){
		StateListDrawable sd = (StateListDrawable) button.getBackground();
        
        LayerDrawable layerDrawable =  (LayerDrawable)sd.getCurrent();
        GradientDrawable gd = (GradientDrawable)layerDrawable.findDrawableByLayerId(R.id.layerBaseColor);
        gd.setColor(Color.parseColor(app.getPrimaryColor()));
        
        // Trigger state change
        sd.setState(new int[]{android.R.attr.state_pressed});
        layerDrawable =  (LayerDrawable)sd.getCurrent();
        gd = (GradientDrawable)layerDrawable.findDrawableByLayerId(R.id.layerBaseColor);
        gd.setColor(Color.parseColor(app.getPrimaryColor()));
        sd.setState(new int[]{android.R.attr.state_window_focused});
	}
	
	/**
	 * Returns true only when Play services report SUCCESS. For a user-resolvable error, the Play
	 * Store intent is built only to test that it can be resolved; it is not started here. If it
	 * resolves, the Google error dialog (request code 9000) is shown, cancelling it finishes the
	 * activity, and false is returned. Every other failure shows a not-supported toast and
	 * finishes the activity.
	 */
	public static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        
        boolean result = status == ConnectionResult.SUCCESS;
        if (!result) {
	        if(googleApiAvailability.isUserResolvableError(status)) {
	
	            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
	                    Uri.parse("market://details?id=com.google.android.gms"))
	                .setPackage("com.android.vending");
	                
	            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
	            }
	            else{
	                marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	            }
	
	            if(AppUtils.canHandleIntent(activity, marketIntent)) {
			            		
					googleApiAvailability.getErrorDialog(activity, status, 9000, 
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								activity.finish();
							}
						}).show();
					
					return result;
				}
	        }
	        Toast.makeText(activity, activity.getString(R.string.deviceNotSupported), Toast.LENGTH_LONG).show();
	        activity.finish();
	    }

        return result;
    }

	/**
	 * The context must be an Activity whose application is PublicStuffApplication. The town is the
	 * city name when the city can change, otherwise the app name, with a fallback to the app name
	 * when the result is empty or the literal "null".
	 */
	public static void showIssueSubmittedDialog(final Context context, int requestID, String message, boolean anonymousPost, boolean foreignAddress){
        PublicStuffApplication app = (PublicStuffApplication)((Activity) context).getApplication();
        String townName;
        if(app.canChangeCity())
        	townName = app.getCityName();
        else
        	townName = app.getAppName();
        
        if(TextUtils.isEmpty(townName) || townName.equalsIgnoreCase("null")){
        	townName = app.getAppName();
        }
        
		String dialogMessage;

        // A foreign address gets the foreign text. An anonymous post with an empty user token gets
        // the foreign text plus the anonymous note. Every other case names the request, as "#"
        // plus requestID; getUserToken must not return null.
        if(foreignAddress){
			dialogMessage = context.getString(R.string.issueSuccessfullySubmittedForeign, townName);
        }
        else{
        	if(app.getUserToken().isEmpty() && anonymousPost){
        		dialogMessage = context.getString(R.string.issueSuccessfullySubmittedForeign, townName);
        		dialogMessage += " " + context.getString(R.string.issueSuccessfullySubmittedAnonymous);
        	}
        	else{
        		dialogMessage = context.getString(R.string.issueSuccessfullySubmitted, "#" + requestID, townName);
        	}
        }
		
        // A server message is appended only when it is non-empty and not the literal "null"; the
        // closing question is always appended.
        if(!TextUtils.isEmpty(message) && !message.equalsIgnoreCase("null")){
            dialogMessage = dialogMessage + "\n\n" + message;
        }

		dialogMessage = dialogMessage + "\n\n" + context.getString(R.string.anotherIssue);

        final CustomScrollDialog dialog = new CustomScrollDialog(context, context.getString(R.string.requestSubmittedHeader), 
        		context.getString(R.string.yes), context.getString(R.string.no));

		dialog.setOnButtonClickListener(new View.OnClickListener(){
			public void onClick(View view) {
	            switch (view.getId()) {
					case R.id.alertConfirm:
						dialog.dismiss();

		            	Intent intent = new Intent(context, RequestTypeListActivityV3.class);
		            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
		            	
		            	// This compares the exact runtime class, so subclasses of
		            	// BaseFragmentActivity are still finished after the new activity starts.
		            	if(context.getClass() != BaseFragmentActivity.class){
							((Activity) context).finish();
		            	}
						break;
					case R.id.alertCancel:
						dialog.dismiss();
						
						break;
				}
			}
		});



        // The message goes into a TextView that auto-links web URLs and email addresses. The view
        // is added to the dialog's scroll layout, which is then made visible.
        TextView messageView = new TextView(context);
        
        messageView.setAutoLinkMask(Linkify.WEB_URLS|Linkify.EMAIL_ADDRESSES);
        
        messageView.setTextSize(16);
        messageView.setTextColor(context.getResources().getColor(R.color.ps_grey));
        messageView.setText(dialogMessage);
        messageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
    			FrameLayout.LayoutParams.WRAP_CONTENT));

		FrameLayout scrollLayout = (FrameLayout)dialog.findViewById(R.id.alertInsideScrollLayout);
		scrollLayout.addView(messageView);
		
		dialog.findViewById(R.id.alertScrollView).setVisibility(View.VISIBLE);
		
		dialog.show();
	}
	
	/**
	 * True for null, empty or whitespace-only strings.
	 */
	public static boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}

	public static void showLocationError(final Context context){
		final CustomAlertDialog dialog = new CustomAlertDialog(context,
				context.getString(R.string.errorFindingLocation),
				context.getString(R.string.addressBlankError), context.getString(R.string.OkButton), null);

		dialog.setOnButtonClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				switch (view.getId()) {
		        case R.id.alertConfirm:
		        	dialog.dismiss();
					break;
				}
			}
		});
		dialog.show();
	}

	/**
	 * Layer 0 is always wrench_filled; layer 1 is picked by an exact, case-sensitive status match,
	 * and unknown statuses use the submitted icon. A null status throws NullPointerException in
	 * the switch. Layer 1 is tinted with the primary color and mutated, so for "completed", where
	 * it loads the same resource as layer 0, the base layer keeps its color.
	 */
	public static Drawable getStatusDrawable(Context context, String status) {
		Resources resources = context.getResources();
		Drawable[] layers = new Drawable[2];
		layers[0] = resources.getDrawable(R.drawable.wrench_filled);
		switch (status) {
		case "submitted":
			layers[1] = resources.getDrawable(R.drawable.wrench_submitted);
			break;
		case "received":
			layers[1] = resources.getDrawable(R.drawable.wrench_received);
			break;
		case "in progress":
			layers[1] = resources.getDrawable(R.drawable.wrench_complete);
			break;
		case "completed":
			layers[1] = resources.getDrawable(R.drawable.wrench_filled);
			break;
		default:
			layers[1] = resources.getDrawable(R.drawable.wrench_submitted);
			break;
		}
		PublicStuffApplication app = (PublicStuffApplication) context
				.getApplicationContext();
		int color = Color.parseColor(app.getPrimaryColor());
		AppUtils.tintDrawable(layers[1], color, true);

		return new LayerDrawable(layers);
	}

	/**
	 * Compares the drawables' constant states with equals, which tells whether they were created
	 * from the same shared state.
	 */
	public static boolean haveSameConstantState(Drawable d1, Drawable d2) {
		return d1.getConstantState().equals(d2.getConstantState());
	}

	/**
	 * Passes no flags, so any matching activity counts; the list is also checked for null.
	 */
	public static boolean canHandleIntent(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		return list != null && list.size() > 0;
	}

	public static void linkifyIssueNumbers(TextView textView) {
		// Clearing the auto-link mask leaves only the issue-number links added below.
		textView.setAutoLinkMask(0);
		// The matched text includes the leading '#', so one is subtracted; only 5 to 7 digits are
		// linked. Example: "#123456" has 6 digits and is linked; "#1234" has 4 and is not.
		Linkify.MatchFilter filter = new Linkify.MatchFilter() {
			@Override
			public boolean acceptMatch(CharSequence s, int start, int end) {
				CharSequence subseq = s.subSequence(start, end);
				int length = subseq.length() - 1;
				return length >= 5 && length <= 7;
			}
		};
		Linkify.TransformFilter transform = new Linkify.TransformFilter() {
			@Override
			public String transformUrl(Matcher match, String url) {
				return match.group(1);
			}
		};
		String format = "#(\\d+)";
		Pattern pattern = Pattern.compile(format);
		Context context = textView.getContext();
		String scheme = context.getString(R.string.app_scheme);
		String packageName = context.getPackageName();
		String start = scheme + "://" + packageName;
		String prefix = start + "/requests/show/";
		Linkify.addLinks(textView, pattern, prefix, filter, transform);
	}

	/**
	 * Case-insensitive substring test. An empty subject always matches; null arguments throw. Each
	 * position is first checked against both cases of the subject's first character, so
	 * regionMatches runs only on likely starts.
	 */
	public static boolean containsIgnoreCase(String text, String subject) {
        int subjectLength = subject.length();
        if (subjectLength == 0) {
            return true;
        }
        int textLength = text.length();
        char firstLower = Character.toLowerCase(subject.charAt(0));
        char firstUpper = Character.toUpperCase(subject.charAt(0));
        // The search runs from the last possible start back to 0. If subject is longer than
        // text, the loop never runs and the result is false.
        for (int i = textLength - subjectLength; i >= 0; i--) {
            char s = text.charAt(i);
            if ((s == firstLower || s == firstUpper) && text.regionMatches(true, i, subject, 0, subjectLength)) {
                return true;
            }
        }
        return false;
    }

	/**
	 * True only when checkSelfPermission reports PERMISSION_GRANTED.
	 */
	public static boolean isPermissionGranted(Context context, final String perm) {
		int result = ContextCompat.checkSelfPermission(context, perm);
        return result == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Trims the type and turns hyphens into underscores, so " street-light" becomes
	 * "drawable/widget_street_light". getIdentifier returns 0 when no such drawable exists.
	 */
	public static int getWidgetDrawableId(	Context context, String widgetType) {
        widgetType = widgetType.trim().replace("-", "_");
        String widgetName = "drawable/widget_" + widgetType;
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        return resources.getIdentifier(widgetName, "drawable", packageName);
	}

	/**
	 * Does nothing when either argument is null; otherwise hides the soft keyboard attached to the
	 * view's window.
	 */
	public static void hideKeyboard(Context context, View view) {
		if (context != null && view != null) {
			final InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			final int flags = 0;
			manager.hideSoftInputFromWindow(view.getWindowToken(), flags);
		}
	}
	
	/**
	 * A street that is empty or the literal "null" gives the fallback string, and town and state
	 * are ignored. Town and state are each added with ", " only when usable. Example: ("1 Main
	 * St", "Springfield", "null", x) gives "1 Main St, Springfield".
	 */
	public static String joinAddress(String streetAddress, String townName, String stateName, String noStreetAddressString){
		String address = null;
		
		//Set address string
				if(!TextUtils.isEmpty(streetAddress) && !streetAddress.equalsIgnoreCase("null")) {
					address = streetAddress;
					
					if(!TextUtils.isEmpty(townName) && !townName.equalsIgnoreCase("null"))
						address += ", " + townName;
					if(!TextUtils.isEmpty(stateName) && !stateName.equalsIgnoreCase("null"))
						address += ", " + stateName;
				}
				else
					address = noStreetAddressString;
				
				return address;
	}
	
	/**
	 * Reads the EXIF orientation; a normal or unrecognized value returns the bitmap unchanged. 270
	 * degrees is applied as -90. The flip and transpose cases combine a rotation with a horizontal
	 * mirror: flip vertical is 180 degrees plus a mirror, and transpose is 90 degrees plus a
	 * mirror.
	 */
	public static Bitmap rotateBitmapByExif(File imageFile, Bitmap bitmap) {
		Bitmap rotatedBitmap = bitmap;
		try {
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			
			if (orientation != ExifInterface.ORIENTATION_NORMAL) {
				Matrix matrix = new Matrix();
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.setRotate(90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.setRotate(180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix.setRotate(-90);
					break;
					
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
					matrix.setScale(-1, 1);
					break;
				case ExifInterface.ORIENTATION_FLIP_VERTICAL:
					matrix.setRotate(180);
					matrix.postScale(-1, 1);
					break;
				case ExifInterface.ORIENTATION_TRANSPOSE:
					matrix.setRotate(90);
					matrix.postScale(-1, 1);
					break;
				case ExifInterface.ORIENTATION_TRANSVERSE:
					matrix.setRotate(-90);
					matrix.postScale(-1, 1);
					break;

				default:
					return bitmap;
				}

				
				try {
					rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					// On success the input bitmap is recycled, so callers must use only the
					// returned bitmap. On OutOfMemoryError or IOException the input is returned
					// untouched.
					bitmap.recycle();
				} catch (OutOfMemoryError ex) {
					// Ignored: the original bitmap is returned unrotated.
				}
				
			}
		}
		catch (IOException e) {
			// Ignored: the original bitmap is returned unrotated.
		}
		
		return rotatedBitmap;
	}
}
