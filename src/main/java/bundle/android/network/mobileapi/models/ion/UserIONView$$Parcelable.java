/*
 * Flattens a UserIONView into an Android Parcel and rebuilds it in Parceler style. write and read
 * share an IdentityCollection, so an object met twice is written once and is later referenced by
 * its integer key. Each interest is written with Java serialization after a length prefix, where
 * -1 marks a null list. CREATOR calls read with a fresh collection and writeToParcel calls write
 * with one, so the order of fields in read and write must stay matched.
 */
package bundle.android.network.mobileapi.models.ion;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserIONView$$Parcelable
        implements Parcelable, ParcelWrapper<UserIONView> {

	private UserIONView userIONView$$0;

	public static final Parcelable.Creator<UserIONView$$Parcelable> CREATOR = new Parcelable.Creator<UserIONView$$Parcelable>() {
		@Override
		public UserIONView$$Parcelable createFromParcel(Parcel parcel$$0) {
			return new UserIONView$$Parcelable(UserIONView$$Parcelable.read(parcel$$0, new IdentityCollection()));
		}

		@Override
		public UserIONView$$Parcelable[] newArray(int size) {
			return new UserIONView$$Parcelable[size];
		}
	};

	public UserIONView$$Parcelable(UserIONView userIONView$$2) {
		userIONView$$0 = userIONView$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$1, int flags) {
		write(userIONView$$0, parcel$$1, flags, new IdentityCollection());
	}

	public static void write(UserIONView userIONView$$1, Parcel parcel$$2, int flags, IdentityCollection identityMap$$2) {
		// -1 means this object was not written earlier in this parcel; otherwise only its key is
		// emitted and the body is skipped.
		int identity = identityMap$$2.getKey(userIONView$$1);
		if (identity != -1) {
			parcel$$2.writeInt(identity);
			return;
		}
		// The new key is written before the body so that read can register the instance before
		// filling it.
		parcel$$2.writeInt(identityMap$$2.put(userIONView$$1));
		if (userIONView$$1.getInterests() == null) {
			// -1 keeps a null list apart from an empty one; an empty list writes 0 and reads back
			// as an empty ArrayList.
			parcel$$2.writeInt(-1);
		} else {
			parcel$$2.writeInt(userIONView$$1.getInterests().size());
			for (IONInterest ionInterest : userIONView$$1.getInterests()) {
				parcel$$2.writeSerializable(ionInterest);
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public UserIONView getParcel() {
		return userIONView$$0;
	}

	public static UserIONView read(Parcel parcel$$3, IdentityCollection identityMap$$3) {
		ArrayList<IONInterest> list$$0;
		int identity$$0 = parcel$$3.readInt();
		// A known key means the object was already rebuilt. A key that is reserved but not yet
		// filled means the object refers back to itself while it is still being constructed.
		if (identityMap$$3.containsKey(identity$$0)) {
			if (identityMap$$3.isReserved(identity$$0)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (UserIONView) identityMap$$3.get(identity$$0);
		} else {
			// The instance is registered under a reserved slot before its list is read, so nested
			// references to it resolve instead of recursing.
			int identity$$1 = identityMap$$3.reserve();
			UserIONView userIONViewInstance$$0 = new UserIONView();
			identityMap$$3.put(identity$$1, userIONViewInstance$$0);
			int list$$1 = parcel$$3.readInt();
			if (list$$1 < 0) {
				list$$0 = null;
			} else {
				list$$0 = new ArrayList<IONInterest>(list$$1);
				for (int list$$1$$0 = 0; list$$1$$0 < list$$1; list$$1$$0++) {
					// The cast throws ClassCastException if the stream holds something other than
					// an IONInterest at this position.
					IONInterest ionInterest$$1 = (IONInterest) parcel$$3.readSerializable();
					list$$0.add(ionInterest$$1);
				}
			}
			userIONViewInstance$$0.setInterests(list$$0);
			identityMap$$3.put(identity$$0, userIONViewInstance$$0);
			return userIONViewInstance$$0;
		}
	}

}
