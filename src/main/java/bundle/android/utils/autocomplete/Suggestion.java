/*
 * Holds one suggestion: the full text, the street and city split from it, and a magicKey that may
 * be null.
 */
package bundle.android.utils.autocomplete;

public final class Suggestion {
	public String text;
	public String street;
	public String city;
	public String magicKey;

	public Suggestion(String text, String street, String city, String magicKey) {
		this.text = text;
		this.street = street;
		this.city = city;
		this.magicKey = magicKey;
	}

}
