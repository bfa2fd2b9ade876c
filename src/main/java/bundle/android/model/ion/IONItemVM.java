/*
 * Holds only a reference to the shared interest, so every item for the same interest reports the
 * same state.
 */
package bundle.android.model.ion;

/**
 * One interest as it sits under one category. Made by IONCategoryVM.addChild.
 */
public class IONItemVM {
    private final IONInterestVM interest;

    IONItemVM(IONInterestVM interest) {
        this.interest = interest;
    }

    public IONInterestVM getInterest() {
        return interest;
    }
}
