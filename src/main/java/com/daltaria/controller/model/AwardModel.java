/*
 * Holds one award requirement with up to three tier thresholds, their titles and subtitles, and
 * the user's current count, and is Serializable so it can be passed as a whole.
 * getNextAwardMessage compares the current count with the thresholds in tier order and formats a
 * localized string with the first threshold not yet reached. Once every threshold is reached, it
 * falls back to the message stored through setNextAwardMessage. It reads the string resource
 * through the static DaltaRiaApplication.applicationContext, so that field must be set before the
 * call.
 */
package com.daltaria.controller.model;

import com.daltaria.R;
import com.daltaria.view.application.DaltaRiaApplication;

import java.io.Serializable;

public class AwardModel implements Serializable{
    private int mData;
    int requirementId;
    /**
     * requirement and nextAwardMessage stay null until set, unlike the tier titles below, which
     * default to empty strings.
     */
    String requirement,nextAwardMessage;
    int totalTier;
    /**
     * All thresholds default to 0, so an award with no tiers set skips every branch of
     * getNextAwardMessage and returns the stored message.
     */
    int tier1Count = 0 ,tier2Count = 0,tier3Count = 0,currentCount = 0;
    String tier1Title= "",tier2Title= "",tier3Title = "";
    String tier1SubTitle= "",tier2SubTitle= "",tier3SubTitle = "";

    public int getRequirementId() {
        return requirementId;
    }

    public void setRequirementId(int requirementId) {
        this.requirementId = requirementId;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public int getTotalTier() {
        return totalTier;
    }

    public void setTotalTier(int totalTier) {
        this.totalTier = totalTier;
    }

    public int getTier1Count() {
        return tier1Count;
    }

    public void setTier1Count(int tier1Count) {
        this.tier1Count = tier1Count;
    }

    public int getTier2Count() {
        return tier2Count;
    }

    public void setTier2Count(int tier2Count) {
        this.tier2Count = tier2Count;
    }

    public int getTier3Count() {
        return tier3Count;
    }

    public void setTier3Count(int tier3Count) {
        this.tier3Count = tier3Count;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public String getTier1Title() {
        return tier1Title;
    }

    public void setTier1Title(String tier1Title) {
        this.tier1Title = tier1Title;
    }

    public String getTier2Title() {
        return tier2Title;
    }

    public void setTier2Title(String tier2Title) {
        this.tier2Title = tier2Title;
    }

    public String getTier3Title() {
        return tier3Title;
    }

    public void setTier3Title(String tier3Title) {
        this.tier3Title = tier3Title;
    }

    public String getTier1SubTitle() {
        return tier1SubTitle;
    }

    public void setTier1SubTitle(String tier1SubTitle) {
        this.tier1SubTitle = tier1SubTitle;
    }

    public String getTier2SubTitle() {
        return tier2SubTitle;
    }

    public void setTier2SubTitle(String tier2SubTitle) {
        this.tier2SubTitle = tier2SubTitle;
    }

    public String getTier3SubTitle() {
        return tier3SubTitle;
    }

    public void setTier3SubTitle(String tier3SubTitle) {
        this.tier3SubTitle = tier3SubTitle;
    }

    public String getNextAwardMessage()
    {
        // The tiers are checked strictly in order, so the first tier whose threshold is above
        // currentCount wins. For example, with current 5, tier1 3 and tier2 10, the first test
        // fails (5 < 3 is false) and the message is formatted with 10.
        if(getCurrentCount() < getTier1Count())
        {
            return String.format(DaltaRiaApplication.applicationContext.getResources().getString(R.string.msg_unlock_next_trophy),getTier1Count());
        }
        else if(getCurrentCount() < getTier2Count())
        {
            return String.format(DaltaRiaApplication.applicationContext.getResources().getString(R.string.msg_unlock_next_trophy),getTier2Count());
        }
        else if(getCurrentCount() < getTier3Count())
        {
            return String.format(DaltaRiaApplication.applicationContext.getResources().getString(R.string.msg_unlock_next_trophy),getTier3Count());
        }
        else {
            // This is reached when currentCount is at least every threshold. It returns null if
            // setNextAwardMessage was never called.
            return nextAwardMessage;
        }
    }

    public void setNextAwardMessage(String nextAwardMessage) {
        this.nextAwardMessage = nextAwardMessage;
    }
}
