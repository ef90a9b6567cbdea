package com.app.flowlauncher;

import com.app.flowlauncher.Utils.UserHandle;

/**
 * One launchable activity as the drawer, favourites and hidden apps keep it. It is stored as JSON,
 * so it keeps a no-argument constructor.
 */
public class AppInfoModel {

    private String activityInfoPackageName;
    private String applicationInfoPackageName;
    /** The launch activity's class name. */
    private String name;
    private String labelName;
    /** Today's usage as text; null or blank when none. */
    private String usageTime;
    private long usageTimeInMS;
    private String category;
    /** A short tag shown beside the name; null or "" when none. */
    private String listTag;
    /** Null means the current user. */
    private UserHandle userHandle;

    public AppInfoModel() {
    }

    public String getActivityInfoPackageName() {
        return activityInfoPackageName;
    }

    public void setActivityInfoPackageName(String activityInfoPackageName) {
        this.activityInfoPackageName = activityInfoPackageName;
    }

    public String getApplicationInfoPackageName() {
        return applicationInfoPackageName;
    }

    public void setApplicationInfoPackageName(String applicationInfoPackageName) {
        this.applicationInfoPackageName = applicationInfoPackageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(String usageTime) {
        this.usageTime = usageTime;
    }

    public long getUsageTimeInMS() {
        return usageTimeInMS;
    }

    public void setUsageTimeInMS(long usageTimeInMS) {
        this.usageTimeInMS = usageTimeInMS;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getListTag() {
        return listTag;
    }

    public void setListTag(String listTag) {
        this.listTag = listTag;
    }

    public UserHandle getUserHandle() {
        return userHandle;
    }

    public void setUserHandle(UserHandle userHandle) {
        this.userHandle = userHandle;
    }
}
