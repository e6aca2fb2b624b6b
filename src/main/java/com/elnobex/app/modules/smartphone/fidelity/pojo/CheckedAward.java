/*
 * Holds one item's check-in result: its id, a flag count, whether an award was earned and whether
 * the limit was reached. The no-arg constructor leaves 0, false and null.
 */
package com.elnobex.app.modules.smartphone.fidelity.pojo;

public class CheckedAward {
    public int mCheckedFlagNumber;
    public boolean mGetAward;
    public boolean mLimitReached;
    public String mId;

    public CheckedAward() {
    }

    public CheckedAward(String itemId, int checkedFlagNumber, boolean getAward, boolean limitReached) {
        this.mCheckedFlagNumber = checkedFlagNumber;
        this.mGetAward = getAward;
        this.mLimitReached = limitReached;
        this.mId = itemId;
    }
}
