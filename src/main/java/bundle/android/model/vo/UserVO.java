/*
 * Holds the profile as a mutable bean: the strings stay null until set, and the three counters
 * start at 0. Values are only stored and returned; nothing here validates a field or links one
 * field to another, so an e-mail or phone number is kept exactly as given.
 */
package bundle.android.model.vo;

/**
 * The signed-in user's profile as last loaded from user_view, and as edited in the settings.
 */
public class UserVO {
    private String userName;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String timezone;
    private String image;
    private String homeAddress;
    private String workAddress;
    /**
     * These counters are plain ints, so a value that was never set cannot be told apart from a
     * real zero.
     */
    private int submittedCount;
    private int commentedCount;
    private int followedCount;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public int getSubmittedCount() {
        return submittedCount;
    }

    public void setSubmittedCount(int submittedCount) {
        this.submittedCount = submittedCount;
    }

    public int getCommentedCount() {
        return commentedCount;
    }

    public void setCommentedCount(int commentedCount) {
        this.commentedCount = commentedCount;
    }

    public int getFollowedCount() {
        return followedCount;
    }

    public void setFollowedCount(int followedCount) {
        this.followedCount = followedCount;
    }
}
