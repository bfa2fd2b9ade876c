/*
 * Moves a Client through an Android Parcel as an identity int followed by id and name, using an
 * IdentityCollection so an instance written twice in one pass is stored once and read back as the
 * same object.
 */
package bundle.android.network.mobileapi.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Client$$Parcelable
        implements Parcelable, ParcelWrapper<Client> {

	private Client client$$0;

	public static final Parcelable.Creator<Client$$Parcelable> CREATOR = new Parcelable.Creator<Client$$Parcelable>() {
		@Override
		public Client$$Parcelable createFromParcel(Parcel parcel$$0) {
			// Each top-level unparcel starts from a fresh identity map.
			return new Client$$Parcelable(Client$$Parcelable.read(parcel$$0, new IdentityCollection()));
		}

		@Override
		public Client$$Parcelable[] newArray(int size) {
			return new Client$$Parcelable[size];
		}
	};

	public Client$$Parcelable(Client client$$2) {
		client$$0 = client$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$1, int flags) {
		// Each top-level parcel write starts from a fresh identity map.
		write(client$$0, parcel$$1, flags, new IdentityCollection());
	}

	/**
	 * An object already written under this identity map is written only as its identity int, with
	 * no fields after it.
	 */
	public static void write(Client client$$1, Parcel parcel$$2, int flags, IdentityCollection identityMap$$2) {
		// getKey returns -1 for an instance not yet written in this pass.
		int identity = identityMap$$2.getKey(client$$1);
		if (identity != -1) {
			parcel$$2.writeInt(identity);
			return;
		}
		// put assigns the new key written before the fields, e.g. a Client with id 7 and name Oslo
		// gives key, 7, Oslo; writing it again gives the key alone.
		parcel$$2.writeInt(identityMap$$2.put(client$$1));
		parcel$$2.writeInt(client$$1.id);
		parcel$$2.writeString(client$$1.name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public Client getParcel() {
		return client$$0;
	}

	/**
	 * Reads in the exact order write() emits: identity, id, then name.
	 */
	public static Client read(Parcel parcel$$3, IdentityCollection identityMap$$3) {
		int identity$$0 = parcel$$3.readInt();
		if (identityMap$$3.containsKey(identity$$0)) {
			// A reserved but unfilled key means the object is still being built, so returning it
			// would hand out a half-read instance.
			if (identityMap$$3.isReserved(identity$$0)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (Client) identityMap$$3.get(identity$$0);
		} else {
			// The instance is registered under a reserved key before its fields are read, and
			// under the parcel's key once they are.
			int identity$$1 = identityMap$$3.reserve();
			Client clientInstance$$0 = new Client();
			identityMap$$3.put(identity$$1, clientInstance$$0);
			clientInstance$$0.id = parcel$$3.readInt();
			clientInstance$$0.name = parcel$$3.readString();
			identityMap$$3.put(identity$$0, clientInstance$$0);
			return clientInstance$$0;
		}
	}

}
