/*
 * Getters read one key each and fall back to a fixed default when the key is absent; setters write
 * that key and return without waiting for the disk. Lists go through getList and putList, which
 * turn them to and from JSON with a Gson type token per element type. The three app lists also
 * pass through getApps, which rebuilds user handles with the UserManager fetched in the
 * constructor. The observe methods wrap single keys in flows through observeKey, so collectors
 * hear about any write made through a setter.
 */
package com.app.flowlauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.UserManager;

import com.app.flowlauncher.allApps.AppCategoryModel;
import com.app.flowlauncher.feeds.Todo;
import com.app.flowlauncher.wallpaper.WallpaperModel;
import com.app.flowlauncher.widgets.WidgetModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * The launcher's settings and cached lists. Every instance reads and writes the same
 * SharedPreferences file; lists are kept there as JSON.
 */
public class SharedPreferencesHelper {

    /**
     * Every key below lives in this one file, so renaming it would make all saved settings read as
     * their defaults.
     */
    private static final String PREFS_NAME = "flow_launcher_prefs";

    /**
     * Renaming any key leaves the old stored value unreachable, and its getter then returns the
     * default instead.
     */
    private static final String ONBOARDING_COMPLETED = "onboarding_completed";
    private static final String HIDE_APP_ICONS = "hide_app_icons";
    private static final String SWIPE_DOWN_GESTURE = "swipe_down_gesture";
    private static final String TEN_FAV_ALLOWED = "ten_fav_allowed";
    private static final String WORK_AND_CLONED_APPS = "work_and_cloned_apps";
    private static final String DOUBLE_TAP_ENABLED = "double_tap_enabled";
    private static final String ICON_SHAPE = "icon_shape";
    private static final String HOME_NAV_ICON = "home_nav_icon";
    private static final String HOME_EVENT_WELL_BEING_WIDGET_TYPE = "home_event_well_being_widget_type";
    private static final String PRIVACY_PASSCODE = "privacy_passcode";
    private static final String RECOVERY_QUESTION = "recovery_question";
    private static final String RECOVERY_ANSWER = "recovery_answer";
    private static final String SELECTED_ICON_PACK = "selected_icon_pack";
    private static final String DISCOUNT_TIME_LEFT = "discount_time_left";
    private static final String DISCOUNT_TIMER_PAUSED_TIME = "discount_timer_paused_time";
    private static final String FAVORITES_APPS = "favorites_apps";
    private static final String ALL_APPS = "all_apps";
    private static final String APP_CATEGORIES = "app_categories";
    private static final String HIDDEN_APPS = "hidden_apps";
    private static final String CALENDAR_EMAILS = "calendar_emails";
    private static final String TODAY_TODO_LIST = "today_todo_list";
    private static final String TODO_FTUX_SHOWN = "todo_ftux_shown";
    /**
     * A prefix rather than a whole key: widget 42's height is stored under "widget_height_42".
     */
    private static final String WIDGET_HEIGHT = "widget_height_";
    private static final String SELECTED_APP_WIDGETS = "selected_app_widgets";
    private static final String POMODORO_STATUS = "pomodoro_status";
    private static final String BACKGROUND_IMAGE_FILE = "background_image_file";
    private static final String WALLPAPER_LIST = "wallpaper_list";
    private static final String WALLPAPER_CACHE_TIME = "wallpaper_cache_time";

    // The paywall's discount runs for a day from the first time it is shown.
    private static final long DISCOUNT_DURATION_MILLIS = 24 * 60 * 60 * 1000L;

    private static final Type APPS_TYPE = new TypeToken<List<AppInfoModel>>() {}.getType();
    private static final Type CATEGORIES_TYPE = new TypeToken<List<AppCategoryModel>>() {}.getType();
    private static final Type STRINGS_TYPE = new TypeToken<List<String>>() {}.getType();
    private static final Type TODOS_TYPE = new TypeToken<List<Todo>>() {}.getType();
    private static final Type WIDGETS_TYPE = new TypeToken<List<WidgetModel>>() {}.getType();
    private static final Type WALLPAPERS_TYPE = new TypeToken<List<WallpaperModel>>() {}.getType();

    /**
     * The single preferences handle that every getter, setter and flow in this class shares.
     */
    private final SharedPreferences prefs;
    /**
     * Needed only by getApps to rebuild stored user handles.
     */
    private final UserManager userManager;
    private final Gson gson = new Gson();

    /**
     * The context is used only here; MODE_PRIVATE keeps the file readable by this app alone.
     */
    public SharedPreferencesHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    private <T> List<T> getList(String key, Type type) {
        // A missing key reads as "[]" and gives an empty list; malformed JSON makes fromJson
        // throw, and nothing here catches it.
        List<T> list = gson.fromJson(prefs.getString(key, "[]"), type);
        // Callers never get null, and setSelectedAppWidgets adds straight to the returned list.
        return list == null ? new ArrayList<>() : list;
    }

    private void putList(String key, List<?> list, Type type) {
        // apply() updates the in-memory copy at once, so a read right after sees the new list,
        // while the disk write finishes in the background with no result reported.
        prefs.edit().putString(key, gson.toJson(list, type)).apply();
    }

    /** JSON keeps only each user's serial number, so the platform handles are rebuilt here. */
    private List<AppInfoModel> getApps(String key) {
        // The element type comes from APPS_TYPE; the generic T is only inferred from the
        // assignment.
        List<AppInfoModel> apps = getList(key, APPS_TYPE);
        for (AppInfoModel app : apps) {
            // A null handle stands for the current user and is left as it is.
            if (app.getUserHandle() != null) app.getUserHandle().restore(userManager);
        }
        return apps;
    }

    public boolean getOnboardingCompleted() {
        return prefs.getBoolean(ONBOARDING_COMPLETED, false);
    }

    public void setOnboardingCompleted(boolean completed) {
        prefs.edit().putBoolean(ONBOARDING_COMPLETED, completed).apply();
    }

    public boolean getHideAppIconsStatus() {
        return prefs.getBoolean(HIDE_APP_ICONS, false);
    }

    public void setHideAppIcons(boolean hide) {
        prefs.edit().putBoolean(HIDE_APP_ICONS, hide).apply();
    }

    public boolean getSwipeDownGesture() {
        // The only boolean here whose default is true, so swipe down is on until the user turns it
        // off.
        return prefs.getBoolean(SWIPE_DOWN_GESTURE, true);
    }

    public void setSwipeDownGesture(boolean enabled) {
        prefs.edit().putBoolean(SWIPE_DOWN_GESTURE, enabled).apply();
    }

    public boolean isTenFavAllowed() {
        return prefs.getBoolean(TEN_FAV_ALLOWED, false);
    }

    public void setIsTenFavAllowed(boolean allowed) {
        prefs.edit().putBoolean(TEN_FAV_ALLOWED, allowed).apply();
    }

    public boolean isWorkAndClonedAppsAllowed() {
        return prefs.getBoolean(WORK_AND_CLONED_APPS, false);
    }

    public void setWorkAndClonedApps(boolean allowed) {
        prefs.edit().putBoolean(WORK_AND_CLONED_APPS, allowed).apply();
    }

    public boolean getIsDoubleTapEnabled() {
        return prefs.getBoolean(DOUBLE_TAP_ENABLED, false);
    }

    public void setIsDoubleTapEnabled(boolean enabled) {
        prefs.edit().putBoolean(DOUBLE_TAP_ENABLED, enabled).apply();
    }

    /** Index into the customisation screen's shapes; 0 is Rounded. */
    public int getIconShape() {
        // No range check is made, so any stored int comes back as it is.
        return prefs.getInt(ICON_SHAPE, 0);
    }

    public void setIconShape(int shape) {
        prefs.edit().putInt(ICON_SHAPE, shape).apply();
    }

    public int getHomeNavIcon() {
        return prefs.getInt(HOME_NAV_ICON, 0);
    }

    public void setHomeNavIcon(int navIcon) {
        prefs.edit().putInt(HOME_NAV_ICON, navIcon).apply();
    }

    /** The name of a HomeEventWellBeingWidgetTypes constant. */
    public String getHomeEventWellBeingWidgetType() {
        // "OUTLINE" must match a HomeEventWellBeingWidgetTypes constant name, because that name is
        // what gets stored.
        return prefs.getString(HOME_EVENT_WELL_BEING_WIDGET_TYPE, "OUTLINE");
    }

    public void setHomeEventWellBeingWidgetType(String type) {
        prefs.edit().putString(HOME_EVENT_WELL_BEING_WIDGET_TYPE, type).apply();
    }

    /** -1 when no passcode is set. */
    public int getPrivacyPasscode() {
        return prefs.getInt(PRIVACY_PASSCODE, -1);
    }

    public void setPrivacyPasscode(int passcode) {
        prefs.edit().putInt(PRIVACY_PASSCODE, passcode).apply();
    }

    public String getRecoveryQuestion() {
        // Null means no recovery question has been saved yet.
        return prefs.getString(RECOVERY_QUESTION, null);
    }

    public void setRecoveryQuestion(String question) {
        prefs.edit().putString(RECOVERY_QUESTION, question).apply();
    }

    public String getRecoveryAnswer() {
        return prefs.getString(RECOVERY_ANSWER, null);
    }

    public void setRecoveryAnswer(String answer) {
        prefs.edit().putString(RECOVERY_ANSWER, answer).apply();
    }

    /** An icon pack's package name, or "default" for none. */
    public String getSelectedIconPack() {
        return prefs.getString(SELECTED_ICON_PACK, "default");
    }

    public void setSelectedIconPack(String packPackageName) {
        prefs.edit().putString(SELECTED_ICON_PACK, packPackageName).apply();
    }

    public long getDiscountTimeLeftMillis() {
        // When nothing is saved this returns DISCOUNT_DURATION_MILLIS, 24 × 60 × 60 × 1000 =
        // 86,400,000 ms, so a discount that was never shown starts with its full day.
        return prefs.getLong(DISCOUNT_TIME_LEFT, DISCOUNT_DURATION_MILLIS);
    }

    public void setDiscountTimeLeftMillis(long millis) {
        prefs.edit().putLong(DISCOUNT_TIME_LEFT, millis).apply();
    }

    /** 0 when the discount timer was never saved. */
    public long getDiscountTimerPausedTimeMillis() {
        return prefs.getLong(DISCOUNT_TIMER_PAUSED_TIME, 0L);
    }

    public void setDiscountTimerPausedTimeMillis(long millis) {
        prefs.edit().putLong(DISCOUNT_TIMER_PAUSED_TIME, millis).apply();
    }

    public List<AppInfoModel> getFavoritesApps() {
        // Like getAllAppsList and getHiddenApps, this reads through getApps so each stored user
        // handle is rebuilt.
        return getApps(FAVORITES_APPS);
    }

    public void setFavoritesApps(List<AppInfoModel> apps) {
        // Saving replaces the whole list; there is no per-item update.
        putList(FAVORITES_APPS, apps, APPS_TYPE);
    }

    /** The drawer's cached apps with their usage, category and tag. */
    public List<AppInfoModel> getAllAppsList() {
        return getApps(ALL_APPS);
    }

    public void setAllAppsList(List<AppInfoModel> apps) {
        putList(ALL_APPS, apps, APPS_TYPE);
    }

    public List<AppCategoryModel> getAppCategories() {
        // Read with plain getList, without the handle-rebuilding step that getApps adds.
        return getList(APP_CATEGORIES, CATEGORIES_TYPE);
    }

    public void setAppCategories(List<AppCategoryModel> categories) {
        putList(APP_CATEGORIES, categories, CATEGORIES_TYPE);
    }

    public List<AppInfoModel> getHiddenApps() {
        return getApps(HIDDEN_APPS);
    }

    public void setHiddenApps(List<AppInfoModel> apps) {
        putList(HIDDEN_APPS, apps, APPS_TYPE);
    }

    public List<String> getCalendarEmailsList() {
        return getList(CALENDAR_EMAILS, STRINGS_TYPE);
    }

    public void setCalendarEmailsList(List<String> emails) {
        putList(CALENDAR_EMAILS, emails, STRINGS_TYPE);
    }

    public List<Todo> getTodayTodoList() {
        return getList(TODAY_TODO_LIST, TODOS_TYPE);
    }

    public void setTodayTodoList(List<Todo> todos) {
        putList(TODAY_TODO_LIST, todos, TODOS_TYPE);
    }

    public boolean getTodoFtuxShown() {
        return prefs.getBoolean(TODO_FTUX_SHOWN, false);
    }

    public void setTodoFtuxShown() {
        // Takes no argument and writes only true, and nothing in this class clears the flag.
        prefs.edit().putBoolean(TODO_FTUX_SHOWN, true).apply();
    }

    /** The height the user gave a feed widget, or null when never resized. */
    public Integer getWidgetHeight(int widgetId) {
        String key = WIDGET_HEIGHT + widgetId;
        // The contains check separates a widget that was never resized (null) from one stored with
        // any height, including 0; getInt alone would return the default in both cases.
        return prefs.contains(key) ? prefs.getInt(key, 0) : null;
    }

    public void setWidgetHeight(int widgetId, int height) {
        prefs.edit().putInt(WIDGET_HEIGHT + widgetId, height).apply();
    }

    /** The widgets of the feeds page, in their order there. */
    public List<WidgetModel> getSelectedAppWidgetsList() {
        return getList(SELECTED_APP_WIDGETS, WIDGETS_TYPE);
    }

    public void saveSelectedAppWidgetsList(List<WidgetModel> widgets) {
        putList(SELECTED_APP_WIDGETS, widgets, WIDGETS_TYPE);
    }

    /** Adds one widget at the end of the feeds page. */
    public void setSelectedAppWidgets(WidgetModel widget) {
        // Read, append, write back: nothing checks for duplicates, so adding the same widget twice
        // stores it twice.
        List<WidgetModel> widgets = getSelectedAppWidgetsList();
        widgets.add(widget);
        saveSelectedAppWidgetsList(widgets);
    }

    /** "POMODORO_RUNNING" or "POMODORO_STOPPED". */
    public String getPomodoroStatus() {
        // A missing key reads as stopped.
        return prefs.getString(POMODORO_STATUS, "POMODORO_STOPPED");
    }

    public void setPomodoroStatusStatus(String status) {
        prefs.edit().putString(POMODORO_STATUS, status).apply();
    }

    /** The wallpaper file's path, "" for black. */
    public String getBackgroundImageFile() {
        return prefs.getString(BACKGROUND_IMAGE_FILE, "");
    }

    public void setBackgrouundImageFile(String imageFile) {
        // Stores the path as given; an empty string means the black background.
        prefs.edit().putString(BACKGROUND_IMAGE_FILE, imageFile).apply();
    }

    public List<WallpaperModel> getWallpaperList() {
        return getList(WALLPAPER_LIST, WALLPAPERS_TYPE);
    }

    public void setWallpaperList(List<WallpaperModel> wallpapers) {
        putList(WALLPAPER_LIST, wallpapers, WALLPAPERS_TYPE);
    }

    /** When the wallpapers were last fetched, 0 if never. */
    public long getWallpaperCacheTime() {
        // A missing key reads as 0, the same value the getter's comment gives for never fetched.
        return prefs.getLong(WALLPAPER_CACHE_TIME, 0L);
    }

    public void setWallpaperCacheTime(long time) {
        prefs.edit().putLong(WALLPAPER_CACHE_TIME, time).apply();
    }

    // Each flow below emits when collection starts and again whenever its setting changes.

    public Flow<Boolean> getHideIconsLive() {
        // The getter runs again on each change, so every emission is the value stored at that
        // moment.
        return PreferenceFlows.observeKey(prefs, HIDE_APP_ICONS, this::getHideAppIconsStatus);
    }

    /** A change signal for the icon shape: always true. */
    public Flow<Boolean> observeIconChangesLive() {
        // The emitted value carries no data; collectors call getIconShape themselves to learn the
        // new shape.
        return PreferenceFlows.observeKey(prefs, ICON_SHAPE, () -> true);
    }

    public Flow<String> observeIconPackLive() {
        // Emits the pack's package name, or "default" when none is chosen.
        return PreferenceFlows.observeKey(prefs, SELECTED_ICON_PACK, this::getSelectedIconPack);
    }

    public Flow<String> observeHomeWidgetChanges() {
        // Emits the stored widget type name, or "OUTLINE" when none is stored.
        return PreferenceFlows.observeKey(prefs, HOME_EVENT_WELL_BEING_WIDGET_TYPE, this::getHomeEventWellBeingWidgetType);
    }

    /** Emits the stored hidden-apps JSON. */
    public Flow<String> observeHiddenAppsLive() {
        // Emits the raw stored string rather than a parsed list; a missing key gives "[]".
        return PreferenceFlows.observeKey(prefs, HIDDEN_APPS, () -> prefs.getString(HIDDEN_APPS, "[]"));
    }

    public Flow<List<AppCategoryModel>> observeCategoriesLive() {
        // Each emission is a newly parsed list taken from the current JSON.
        return PreferenceFlows.observeKey(prefs, APP_CATEGORIES, this::getAppCategories);
    }
}
