/*
 * Holds one request row as Gson reads it from a list answer; most fields are only read back
 * through getters, while title, lat, lon, primaryAttachment and formattedAddress also have setters
 * so the row can be adjusted after parsing.
 */
package bundle.android.network.legacy.models;

import bundle.android.network.mobileapi.models.FileRef;

/**
 * One request of a list. Times are epoch seconds. formattedAddress is not in the answer; the
 * service fills it from the address parts.
 */
public class RequestsListItem {
    private int id;
    private String title;
    private String status;
    private String address;
    private String location;
    private String zipcode;
    /**
     * Missing coordinates stay 0.0, which reads the same as a real zero latitude or longitude.
     */
    private double lat;
    private double lon;
    /**
     * Epoch seconds, so a Date needs the value times 1000, e.g. 1500000000 becomes 1500000000000
     * milliseconds.
     */
    private long dateCreated;
    private int countComments;
    private int countFollowers;
    /**
     * Plain flags read back through getUserComments and getUserFollows; both are false when the
     * answer leaves them out.
     */
    private boolean userComments;
    private boolean userFollows;
    private String imageThumbnail;
    private FileRef primaryAttachment;
    /**
     * Null until setFormattedAddress runs, since Gson finds no key for it.
     */
    private String formattedAddress;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }

    public String getLocation() {
        return location;
    }

    public String getZipcode() {
        return zipcode;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public int getCountComments() {
        return countComments;
    }

    public int getCountFollowers() {
        return countFollowers;
    }

    public boolean getUserComments() {
        return userComments;
    }

    public boolean getUserFollows() {
        return userFollows;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public FileRef getPrimaryAttachment() {
        return primaryAttachment;
    }

    public void setPrimaryAttachment(FileRef primaryAttachment) {
        this.primaryAttachment = primaryAttachment;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }
}
