/*
 * Maps each Android layout resource to the binding class that wraps views inflated from it, so the
 * data binding library can turn an inflated view into a typed binding. A layout resource id is
 * first turned into an internal number from 1 to 72 through a static table. getDataBinder then
 * picks one of two switch helpers by that number, checks the root view's tag string against the
 * one expected for that layout, and constructs the matching binding. getLayoutId runs the reverse
 * path, from a tag string to a layout resource id, through a separate map that is only filled on
 * first use. The id table, the switch cases and the tag map are all static and must list the same
 * layouts with the same tag strings; collectDependencies returns the base adapters mapper as the
 * single dependency of this one.
 */
package com.app.flowlauncher;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.flowlauncher.databinding.ActivityChoosePrivacyPasscodeBindingImpl;
import com.app.flowlauncher.databinding.ActivityConfirmYourPasscodeBindingImpl;
import com.app.flowlauncher.databinding.ActivityCustomizationBindingImpl;
import com.app.flowlauncher.databinding.ActivityEnterPrivacyPasscodeBindingImpl;
import com.app.flowlauncher.databinding.ActivityFavoritesBindingImpl;
import com.app.flowlauncher.databinding.ActivityHideAppsMainBindingImpl;
import com.app.flowlauncher.databinding.ActivityHomeBindingImpl;
import com.app.flowlauncher.databinding.ActivityHomeScreenBindingImpl;
import com.app.flowlauncher.databinding.ActivityOnBoardingAppsBindingImpl;
import com.app.flowlauncher.databinding.ActivityOnBoardingFeedsBindingImpl;
import com.app.flowlauncher.databinding.ActivityOnBoardingHomescreenBindingImpl;
import com.app.flowlauncher.databinding.ActivityOnBoardingPomodoroBindingImpl;
import com.app.flowlauncher.databinding.ActivityPermissionsBindingImpl;
import com.app.flowlauncher.databinding.ActivityPomodoroBindingImpl;
import com.app.flowlauncher.databinding.ActivityPomodoroTimerBindingImpl;
import com.app.flowlauncher.databinding.ActivityPremiumBindingImpl;
import com.app.flowlauncher.databinding.ActivitySecurityQuestionBindingImpl;
import com.app.flowlauncher.databinding.ActivitySelectHiddenAppsBindingImpl;
import com.app.flowlauncher.databinding.ActivitySettingsBindingImpl;
import com.app.flowlauncher.databinding.ActivityTakeBreakBindingImpl;
import com.app.flowlauncher.databinding.ActivityWallpaperBindingImpl;
import com.app.flowlauncher.databinding.AllAppsSearchBarLayoutBindingImpl;
import com.app.flowlauncher.databinding.AnswerSecurityDialogBindingImpl;
import com.app.flowlauncher.databinding.AppIconLayoutBindingImpl;
import com.app.flowlauncher.databinding.AppInfoDialogFragmentBindingImpl;
import com.app.flowlauncher.databinding.AppNameLayoutBindingImpl;
import com.app.flowlauncher.databinding.AppOptionsDialogBindingImpl;
import com.app.flowlauncher.databinding.AppsCategoriesChipsBindingImpl;
import com.app.flowlauncher.databinding.BadgeItemLayoutBindingImpl;
import com.app.flowlauncher.databinding.BillingIssueDialogBindingImpl;
import com.app.flowlauncher.databinding.CategoriesRecyclerLayoutBindingImpl;
import com.app.flowlauncher.databinding.CategorisedAllAppsLayoutBindingImpl;
import com.app.flowlauncher.databinding.CategorisedAppsRecyclerLayoutBindingImpl;
import com.app.flowlauncher.databinding.DetoxDaysDialogBindingImpl;
import com.app.flowlauncher.databinding.DoubleTapPermissionDialogBindingImpl;
import com.app.flowlauncher.databinding.FragHomeVerticalSlidingBindingImpl;
import com.app.flowlauncher.databinding.FragmentHomeBindingImpl;
import com.app.flowlauncher.databinding.FragmentMyFeedsBindingImpl;
import com.app.flowlauncher.databinding.HabitCardSettingsDialogBindingImpl;
import com.app.flowlauncher.databinding.HeaderDescriptionTextLayoutBindingImpl;
import com.app.flowlauncher.databinding.HeaderTextLayoutBindingImpl;
import com.app.flowlauncher.databinding.HomeEventWellbeingOrangeArrowBindingImpl;
import com.app.flowlauncher.databinding.HomeEventWellbeingWhiteArrowBindingImpl;
import com.app.flowlauncher.databinding.HomeEventWellbeingWidgetDarkRedBindingImpl;
import com.app.flowlauncher.databinding.HomeEventWellbeingWidgetRoundedDarkBindingImpl;
import com.app.flowlauncher.databinding.HomeEventWellbeingWidgetRoundedLightBindingImpl;
import com.app.flowlauncher.databinding.IconPackListingDialogBindingImpl;
import com.app.flowlauncher.databinding.LayoutFavsRecyclerItemBindingImpl;
import com.app.flowlauncher.databinding.MeetingsItemLayoutBindingImpl;
import com.app.flowlauncher.databinding.PomodoroBottomSheetBindingImpl;
import com.app.flowlauncher.databinding.PomodoroCallMessagesLayoutBindingImpl;
import com.app.flowlauncher.databinding.PomodoroStopBottomSheetBindingImpl;
import com.app.flowlauncher.databinding.PromoEntryDialogBindingImpl;
import com.app.flowlauncher.databinding.RecentlyOpenedLayoutBindingImpl;
import com.app.flowlauncher.databinding.SearchAppsLayoutBindingImpl;
import com.app.flowlauncher.databinding.SelectDigitalDetoxAppsBindingImpl;
import com.app.flowlauncher.databinding.SelectableAppNameLayoutBindingImpl;
import com.app.flowlauncher.databinding.SelectedAppsBottomSheetBindingImpl;
import com.app.flowlauncher.databinding.SelectedAppsLayoutBindingImpl;
import com.app.flowlauncher.databinding.SelectedAppsTextLayoutBindingImpl;
import com.app.flowlauncher.databinding.SupportDialogBindingImpl;
import com.app.flowlauncher.databinding.TodoDialogLayoutBindingImpl;
import com.app.flowlauncher.databinding.TodoHeaderLayoutBindingImpl;
import com.app.flowlauncher.databinding.TodoItemLayoutBindingImpl;
import com.app.flowlauncher.databinding.WallConfirmationBottomSheetBindingImpl;
import com.app.flowlauncher.databinding.WallLayoutItemBindingImpl;
import com.app.flowlauncher.databinding.WidgetDetailsDialogLayoutBindingImpl;
import com.app.flowlauncher.databinding.WidgetEditDialogLayoutBindingImpl;
import com.app.flowlauncher.databinding.WidgetFtuxDialogBindingImpl;
import com.app.flowlauncher.databinding.WidgetListItemBindingImpl;
import com.app.flowlauncher.databinding.WidgetPremiumNudgeDialogBindingImpl;
import com.app.flowlauncher.databinding.WidgetsListingDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every table is static and is written only inside static initializers,
 * so all instances share the same lookups and nothing changes them after class initialization.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers run without gaps from 1 to 72, one per layout. Zero is never used because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder treats anything not above 0
   * as a layout this mapper does not know.
   */
  private static final int LAYOUT_ACTIVITYCHOOSEPRIVACYPASSCODE = 1;

  private static final int LAYOUT_ACTIVITYCONFIRMYOURPASSCODE = 2;

  private static final int LAYOUT_ACTIVITYCUSTOMIZATION = 3;

  private static final int LAYOUT_ACTIVITYENTERPRIVACYPASSCODE = 4;

  private static final int LAYOUT_ACTIVITYFAVORITES = 5;

  private static final int LAYOUT_ACTIVITYHIDEAPPSMAIN = 6;

  private static final int LAYOUT_ACTIVITYHOME = 7;

  private static final int LAYOUT_ACTIVITYHOMESCREEN = 8;

  private static final int LAYOUT_ACTIVITYONBOARDINGAPPS = 9;

  private static final int LAYOUT_ACTIVITYONBOARDINGFEEDS = 10;

  private static final int LAYOUT_ACTIVITYONBOARDINGHOMESCREEN = 11;

  private static final int LAYOUT_ACTIVITYONBOARDINGPOMODORO = 12;

  private static final int LAYOUT_ACTIVITYPERMISSIONS = 13;

  private static final int LAYOUT_ACTIVITYPOMODORO = 14;

  private static final int LAYOUT_ACTIVITYPOMODOROTIMER = 15;

  private static final int LAYOUT_ACTIVITYPREMIUM = 16;

  private static final int LAYOUT_ACTIVITYSECURITYQUESTION = 17;

  private static final int LAYOUT_ACTIVITYSELECTHIDDENAPPS = 18;

  private static final int LAYOUT_ACTIVITYSETTINGS = 19;

  private static final int LAYOUT_ACTIVITYTAKEBREAK = 20;

  private static final int LAYOUT_ACTIVITYWALLPAPER = 21;

  private static final int LAYOUT_ALLAPPSSEARCHBARLAYOUT = 22;

  private static final int LAYOUT_ANSWERSECURITYDIALOG = 23;

  private static final int LAYOUT_APPICONLAYOUT = 24;

  private static final int LAYOUT_APPINFODIALOGFRAGMENT = 25;

  private static final int LAYOUT_APPNAMELAYOUT = 26;

  private static final int LAYOUT_APPOPTIONSDIALOG = 27;

  private static final int LAYOUT_APPSCATEGORIESCHIPS = 28;

  private static final int LAYOUT_BADGEITEMLAYOUT = 29;

  private static final int LAYOUT_BILLINGISSUEDIALOG = 30;

  private static final int LAYOUT_CATEGORIESRECYCLERLAYOUT = 31;

  private static final int LAYOUT_CATEGORISEDALLAPPSLAYOUT = 32;

  private static final int LAYOUT_CATEGORISEDAPPSRECYCLERLAYOUT = 33;

  private static final int LAYOUT_DETOXDAYSDIALOG = 34;

  private static final int LAYOUT_DOUBLETAPPERMISSIONDIALOG = 35;

  private static final int LAYOUT_FRAGHOMEVERTICALSLIDING = 36;

  private static final int LAYOUT_FRAGMENTHOME = 37;

  private static final int LAYOUT_FRAGMENTMYFEEDS = 38;

  private static final int LAYOUT_HABITCARDSETTINGSDIALOG = 39;

  private static final int LAYOUT_HEADERDESCRIPTIONTEXTLAYOUT = 40;

  private static final int LAYOUT_HEADERTEXTLAYOUT = 41;

  private static final int LAYOUT_HOMEEVENTWELLBEINGORANGEARROW = 42;

  private static final int LAYOUT_HOMEEVENTWELLBEINGWHITEARROW = 43;

  private static final int LAYOUT_HOMEEVENTWELLBEINGWIDGETDARKRED = 44;

  private static final int LAYOUT_HOMEEVENTWELLBEINGWIDGETROUNDEDDARK = 45;

  private static final int LAYOUT_HOMEEVENTWELLBEINGWIDGETROUNDEDLIGHT = 46;

  private static final int LAYOUT_ICONPACKLISTINGDIALOG = 47;

  private static final int LAYOUT_LAYOUTFAVSRECYCLERITEM = 48;

  private static final int LAYOUT_MEETINGSITEMLAYOUT = 49;

  /**
   * Number 50 is the last one served by internalGetViewDataBinding0, since getDataBinder computes
   * (50 - 1) / 50 = 0 for it.
   */
  private static final int LAYOUT_POMODOROBOTTOMSHEET = 50;

  /**
   * Number 51 is the first one served by internalGetViewDataBinding1, since (51 - 1) / 50 = 1.
   * Renumbering a layout across this boundary also means moving its case to the other helper.
   */
  private static final int LAYOUT_POMODOROCALLMESSAGESLAYOUT = 51;

  private static final int LAYOUT_POMODOROSTOPBOTTOMSHEET = 52;

  private static final int LAYOUT_PROMOENTRYDIALOG = 53;

  private static final int LAYOUT_RECENTLYOPENEDLAYOUT = 54;

  private static final int LAYOUT_SEARCHAPPSLAYOUT = 55;

  private static final int LAYOUT_SELECTDIGITALDETOXAPPS = 56;

  private static final int LAYOUT_SELECTABLEAPPNAMELAYOUT = 57;

  private static final int LAYOUT_SELECTEDAPPSBOTTOMSHEET = 58;

  private static final int LAYOUT_SELECTEDAPPSLAYOUT = 59;

  private static final int LAYOUT_SELECTEDAPPSTEXTLAYOUT = 60;

  private static final int LAYOUT_SUPPORTDIALOG = 61;

  private static final int LAYOUT_TODODIALOGLAYOUT = 62;

  private static final int LAYOUT_TODOHEADERLAYOUT = 63;

  private static final int LAYOUT_TODOITEMLAYOUT = 64;

  private static final int LAYOUT_WALLCONFIRMATIONBOTTOMSHEET = 65;

  private static final int LAYOUT_WALLLAYOUTITEM = 66;

  private static final int LAYOUT_WIDGETDETAILSDIALOGLAYOUT = 67;

  private static final int LAYOUT_WIDGETEDITDIALOGLAYOUT = 68;

  private static final int LAYOUT_WIDGETFTUXDIALOG = 69;

  private static final int LAYOUT_WIDGETLISTITEM = 70;

  private static final int LAYOUT_WIDGETPREMIUMNUDGEDIALOG = 71;

  /**
   * 72 is the highest number and equals the initial capacity given to both lookup tables. A 73rd
   * layout would still be routed to the second helper ((73 - 1) / 50 = 1), but a 101st would
   * produce method index 2, which getDataBinder has no case for, so it would return null.
   */
  private static final int LAYOUT_WIDGETSLISTINGDIALOG = 72;

  /**
   * Maps an R.layout resource id to its internal number. SparseIntArray stores int keys sorted and
   * finds them by binary search, so no Integer boxing is needed. A capacity of 72 fits the 72 puts
   * below without growing.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(72);

  static {
    // Each put pairs one R.layout id with one internal constant. A layout missing here never
    // reaches the switch helpers, even if it has a case and a tag entry, because getDataBinder
    // sees 0 and returns null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_privacy_passcode, LAYOUT_ACTIVITYCHOOSEPRIVACYPASSCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_confirm_your_passcode, LAYOUT_ACTIVITYCONFIRMYOURPASSCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_customization, LAYOUT_ACTIVITYCUSTOMIZATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_enter_privacy_passcode, LAYOUT_ACTIVITYENTERPRIVACYPASSCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_favorites, LAYOUT_ACTIVITYFAVORITES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hide_apps_main, LAYOUT_ACTIVITYHIDEAPPSMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    // activity_home and activity_home_screen are separate entries with numbers 7 and 8, so they
    // reach different cases and different binding classes.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home_screen, LAYOUT_ACTIVITYHOMESCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_on_boarding_apps, LAYOUT_ACTIVITYONBOARDINGAPPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_on_boarding_feeds, LAYOUT_ACTIVITYONBOARDINGFEEDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_on_boarding_homescreen, LAYOUT_ACTIVITYONBOARDINGHOMESCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_on_boarding_pomodoro, LAYOUT_ACTIVITYONBOARDINGPOMODORO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_permissions, LAYOUT_ACTIVITYPERMISSIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pomodoro, LAYOUT_ACTIVITYPOMODORO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pomodoro_timer, LAYOUT_ACTIVITYPOMODOROTIMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_premium, LAYOUT_ACTIVITYPREMIUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_security_question, LAYOUT_ACTIVITYSECURITYQUESTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_hidden_apps, LAYOUT_ACTIVITYSELECTHIDDENAPPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_take_break, LAYOUT_ACTIVITYTAKEBREAK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_wallpaper, LAYOUT_ACTIVITYWALLPAPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.all_apps_search_bar_layout, LAYOUT_ALLAPPSSEARCHBARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.answer_security_dialog, LAYOUT_ANSWERSECURITYDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_icon_layout, LAYOUT_APPICONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_info_dialog_fragment, LAYOUT_APPINFODIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_name_layout, LAYOUT_APPNAMELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_options_dialog, LAYOUT_APPOPTIONSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.apps_categories_chips, LAYOUT_APPSCATEGORIESCHIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.badge_item_layout, LAYOUT_BADGEITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.billing_issue_dialog, LAYOUT_BILLINGISSUEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.categories_recycler_layout, LAYOUT_CATEGORIESRECYCLERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.categorised_all_apps_layout, LAYOUT_CATEGORISEDALLAPPSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.categorised_apps_recycler_layout, LAYOUT_CATEGORISEDAPPSRECYCLERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.detox_days_dialog, LAYOUT_DETOXDAYSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.double_tap_permission_dialog, LAYOUT_DOUBLETAPPERMISSIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_home_vertical_sliding, LAYOUT_FRAGHOMEVERTICALSLIDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_feeds, LAYOUT_FRAGMENTMYFEEDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.habit_card_settings_dialog, LAYOUT_HABITCARDSETTINGSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_description_text_layout, LAYOUT_HEADERDESCRIPTIONTEXTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_text_layout, LAYOUT_HEADERTEXTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_event_wellbeing_orange_arrow, LAYOUT_HOMEEVENTWELLBEINGORANGEARROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_event_wellbeing_white_arrow, LAYOUT_HOMEEVENTWELLBEINGWHITEARROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_event_wellbeing_widget_dark_red, LAYOUT_HOMEEVENTWELLBEINGWIDGETDARKRED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_event_wellbeing_widget_rounded_dark, LAYOUT_HOMEEVENTWELLBEINGWIDGETROUNDEDDARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_event_wellbeing_widget_rounded_light, LAYOUT_HOMEEVENTWELLBEINGWIDGETROUNDEDLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icon_pack_listing_dialog, LAYOUT_ICONPACKLISTINGDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_favs_recycler_item, LAYOUT_LAYOUTFAVSRECYCLERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.meetings_item_layout, LAYOUT_MEETINGSITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pomodoro_bottom_sheet, LAYOUT_POMODOROBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pomodoro_call_messages_layout, LAYOUT_POMODOROCALLMESSAGESLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pomodoro_stop_bottom_sheet, LAYOUT_POMODOROSTOPBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.promo_entry_dialog, LAYOUT_PROMOENTRYDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recently_opened_layout, LAYOUT_RECENTLYOPENEDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_apps_layout, LAYOUT_SEARCHAPPSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_digital_detox_apps, LAYOUT_SELECTDIGITALDETOXAPPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.selectable_app_name_layout, LAYOUT_SELECTABLEAPPNAMELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.selected_apps_bottom_sheet, LAYOUT_SELECTEDAPPSBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.selected_apps_layout, LAYOUT_SELECTEDAPPSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.selected_apps_text_layout, LAYOUT_SELECTEDAPPSTEXTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.support_dialog, LAYOUT_SUPPORTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.todo_dialog_layout, LAYOUT_TODODIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.todo_header_layout, LAYOUT_TODOHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.todo_item_layout, LAYOUT_TODOITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wall_confirmation_bottom_sheet, LAYOUT_WALLCONFIRMATIONBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wall_layout_item, LAYOUT_WALLLAYOUTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_details_dialog_layout, LAYOUT_WIDGETDETAILSDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_edit_dialog_layout, LAYOUT_WIDGETEDITDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_ftux_dialog, LAYOUT_WIDGETFTUXDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_list_item, LAYOUT_WIDGETLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_premium_nudge_dialog, LAYOUT_WIDGETPREMIUMNUDGEDIALOG);
    // Last entry. This table, the switch cases and InnerLayoutIdLookup must all cover the same 72
    // layouts; otherwise a layout that getLayoutId resolves from its tag could still fail to bind
    // in getDataBinder.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widgets_listing_dialog, LAYOUT_WIDGETSLISTINGDIALOG);
  }

  /**
   * Builds the binding for internal numbers 1 to 50. Each case first confirms that the root view's
   * tag is exactly the string for that layout, then passes component and view to that layout's
   * binding constructor. Any other tag makes the case throw IllegalArgumentException instead of
   * building a binding over a view tree it was not made for.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // internalId is the value already looked up from INTERNAL_LAYOUT_ID_LOOKUP, not the R.layout
    // id, so the case labels are the constants 1 to 50.
    switch(internalId) {
      // Worked case: a layout id that maps to 1 arrives with internalId 1, and only the tag string
      // "layout/activity_choose_privacy_passcode_0" returns a binding. Any other tag object,
      // including one that is not a String at all, fails the equals test and throws.
      case LAYOUT_ACTIVITYCHOOSEPRIVACYPASSCODE: {
        // The string literal is the receiver of equals, so a tag of any type can be compared
        // without a cast; getDataBinder has already thrown for a null tag before this point.
        if ("layout/activity_choose_privacy_passcode_0".equals(tag)) {
          return new ActivityChoosePrivacyPasscodeBindingImpl(component, view);
        }
        // The message names the expected layout and appends the received tag through string
        // concatenation, which calls its toString, so the mismatching value appears in the
        // exception text.
        throw new IllegalArgumentException("The tag for activity_choose_privacy_passcode is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONFIRMYOURPASSCODE: {
        if ("layout/activity_confirm_your_passcode_0".equals(tag)) {
          return new ActivityConfirmYourPasscodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_confirm_your_passcode is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCUSTOMIZATION: {
        if ("layout/activity_customization_0".equals(tag)) {
          return new ActivityCustomizationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_customization is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYENTERPRIVACYPASSCODE: {
        if ("layout/activity_enter_privacy_passcode_0".equals(tag)) {
          return new ActivityEnterPrivacyPasscodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_enter_privacy_passcode is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFAVORITES: {
        if ("layout/activity_favorites_0".equals(tag)) {
          return new ActivityFavoritesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_favorites is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHIDEAPPSMAIN: {
        if ("layout/activity_hide_apps_main_0".equals(tag)) {
          return new ActivityHideAppsMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_hide_apps_main is invalid. Received: " + tag);
      }
      // Exact equality matters here. "layout/activity_home_0" and "layout/activity_home_screen_0"
      // share a long prefix, and a looser comparison could build the wrong binding class.
      case  LAYOUT_ACTIVITYHOME: {
        if ("layout/activity_home_0".equals(tag)) {
          return new ActivityHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHOMESCREEN: {
        if ("layout/activity_home_screen_0".equals(tag)) {
          return new ActivityHomeScreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_home_screen is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYONBOARDINGAPPS: {
        if ("layout/activity_on_boarding_apps_0".equals(tag)) {
          return new ActivityOnBoardingAppsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_on_boarding_apps is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYONBOARDINGFEEDS: {
        if ("layout/activity_on_boarding_feeds_0".equals(tag)) {
          return new ActivityOnBoardingFeedsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_on_boarding_feeds is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYONBOARDINGHOMESCREEN: {
        if ("layout/activity_on_boarding_homescreen_0".equals(tag)) {
          return new ActivityOnBoardingHomescreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_on_boarding_homescreen is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYONBOARDINGPOMODORO: {
        if ("layout/activity_on_boarding_pomodoro_0".equals(tag)) {
          return new ActivityOnBoardingPomodoroBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_on_boarding_pomodoro is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPERMISSIONS: {
        if ("layout/activity_permissions_0".equals(tag)) {
          return new ActivityPermissionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_permissions is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPOMODORO: {
        if ("layout/activity_pomodoro_0".equals(tag)) {
          return new ActivityPomodoroBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_pomodoro is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPOMODOROTIMER: {
        if ("layout/activity_pomodoro_timer_0".equals(tag)) {
          return new ActivityPomodoroTimerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_pomodoro_timer is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPREMIUM: {
        if ("layout/activity_premium_0".equals(tag)) {
          return new ActivityPremiumBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_premium is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSECURITYQUESTION: {
        if ("layout/activity_security_question_0".equals(tag)) {
          return new ActivitySecurityQuestionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_security_question is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSELECTHIDDENAPPS: {
        if ("layout/activity_select_hidden_apps_0".equals(tag)) {
          return new ActivitySelectHiddenAppsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_hidden_apps is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETTINGS: {
        if ("layout/activity_settings_0".equals(tag)) {
          return new ActivitySettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTAKEBREAK: {
        if ("layout/activity_take_break_0".equals(tag)) {
          return new ActivityTakeBreakBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_take_break is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWALLPAPER: {
        if ("layout/activity_wallpaper_0".equals(tag)) {
          return new ActivityWallpaperBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_wallpaper is invalid. Received: " + tag);
      }
      case  LAYOUT_ALLAPPSSEARCHBARLAYOUT: {
        if ("layout/all_apps_search_bar_layout_0".equals(tag)) {
          return new AllAppsSearchBarLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for all_apps_search_bar_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ANSWERSECURITYDIALOG: {
        if ("layout/answer_security_dialog_0".equals(tag)) {
          return new AnswerSecurityDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for answer_security_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_APPICONLAYOUT: {
        if ("layout/app_icon_layout_0".equals(tag)) {
          return new AppIconLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for app_icon_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_APPINFODIALOGFRAGMENT: {
        if ("layout/app_info_dialog_fragment_0".equals(tag)) {
          return new AppInfoDialogFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for app_info_dialog_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_APPNAMELAYOUT: {
        if ("layout/app_name_layout_0".equals(tag)) {
          return new AppNameLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for app_name_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_APPOPTIONSDIALOG: {
        if ("layout/app_options_dialog_0".equals(tag)) {
          return new AppOptionsDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for app_options_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_APPSCATEGORIESCHIPS: {
        if ("layout/apps_categories_chips_0".equals(tag)) {
          return new AppsCategoriesChipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for apps_categories_chips is invalid. Received: " + tag);
      }
      case  LAYOUT_BADGEITEMLAYOUT: {
        if ("layout/badge_item_layout_0".equals(tag)) {
          return new BadgeItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for badge_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_BILLINGISSUEDIALOG: {
        if ("layout/billing_issue_dialog_0".equals(tag)) {
          return new BillingIssueDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for billing_issue_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_CATEGORIESRECYCLERLAYOUT: {
        if ("layout/categories_recycler_layout_0".equals(tag)) {
          return new CategoriesRecyclerLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for categories_recycler_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CATEGORISEDALLAPPSLAYOUT: {
        if ("layout/categorised_all_apps_layout_0".equals(tag)) {
          return new CategorisedAllAppsLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for categorised_all_apps_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CATEGORISEDAPPSRECYCLERLAYOUT: {
        if ("layout/categorised_apps_recycler_layout_0".equals(tag)) {
          return new CategorisedAppsRecyclerLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for categorised_apps_recycler_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_DETOXDAYSDIALOG: {
        if ("layout/detox_days_dialog_0".equals(tag)) {
          return new DetoxDaysDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for detox_days_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_DOUBLETAPPERMISSIONDIALOG: {
        if ("layout/double_tap_permission_dialog_0".equals(tag)) {
          return new DoubleTapPermissionDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for double_tap_permission_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGHOMEVERTICALSLIDING: {
        if ("layout/frag_home_vertical_sliding_0".equals(tag)) {
          return new FragHomeVerticalSlidingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_home_vertical_sliding is invalid. Received: " + tag);
      }
      // fragment_home (37) and frag_home_vertical_sliding (36) have different numbers, tags and
      // binding classes. A view tagged for one but passed with the other's layout id throws here
      // instead of being bound.
      case  LAYOUT_FRAGMENTHOME: {
        if ("layout/fragment_home_0".equals(tag)) {
          return new FragmentHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMYFEEDS: {
        if ("layout/fragment_my_feeds_0".equals(tag)) {
          return new FragmentMyFeedsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_feeds is invalid. Received: " + tag);
      }
      case  LAYOUT_HABITCARDSETTINGSDIALOG: {
        if ("layout/habit_card_settings_dialog_0".equals(tag)) {
          return new HabitCardSettingsDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for habit_card_settings_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_HEADERDESCRIPTIONTEXTLAYOUT: {
        if ("layout/header_description_text_layout_0".equals(tag)) {
          return new HeaderDescriptionTextLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for header_description_text_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_HEADERTEXTLAYOUT: {
        if ("layout/header_text_layout_0".equals(tag)) {
          return new HeaderTextLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for header_text_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_HOMEEVENTWELLBEINGORANGEARROW: {
        if ("layout/home_event_wellbeing_orange_arrow_0".equals(tag)) {
          return new HomeEventWellbeingOrangeArrowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for home_event_wellbeing_orange_arrow is invalid. Received: " + tag);
      }
      case  LAYOUT_HOMEEVENTWELLBEINGWHITEARROW: {
        if ("layout/home_event_wellbeing_white_arrow_0".equals(tag)) {
          return new HomeEventWellbeingWhiteArrowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for home_event_wellbeing_white_arrow is invalid. Received: " + tag);
      }
      // The three home_event_wellbeing_widget variants each have their own binding class and tag,
      // so a view inflated from one variant cannot be bound with another variant's class.
      case  LAYOUT_HOMEEVENTWELLBEINGWIDGETDARKRED: {
        if ("layout/home_event_wellbeing_widget_dark_red_0".equals(tag)) {
          return new HomeEventWellbeingWidgetDarkRedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for home_event_wellbeing_widget_dark_red is invalid. Received: " + tag);
      }
      case  LAYOUT_HOMEEVENTWELLBEINGWIDGETROUNDEDDARK: {
        if ("layout/home_event_wellbeing_widget_rounded_dark_0".equals(tag)) {
          return new HomeEventWellbeingWidgetRoundedDarkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for home_event_wellbeing_widget_rounded_dark is invalid. Received: " + tag);
      }
      case  LAYOUT_HOMEEVENTWELLBEINGWIDGETROUNDEDLIGHT: {
        if ("layout/home_event_wellbeing_widget_rounded_light_0".equals(tag)) {
          return new HomeEventWellbeingWidgetRoundedLightBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for home_event_wellbeing_widget_rounded_light is invalid. Received: " + tag);
      }
      case  LAYOUT_ICONPACKLISTINGDIALOG: {
        if ("layout/icon_pack_listing_dialog_0".equals(tag)) {
          return new IconPackListingDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for icon_pack_listing_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTFAVSRECYCLERITEM: {
        if ("layout/layout_favs_recycler_item_0".equals(tag)) {
          return new LayoutFavsRecyclerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_favs_recycler_item is invalid. Received: " + tag);
      }
      case  LAYOUT_MEETINGSITEMLAYOUT: {
        if ("layout/meetings_item_layout_0".equals(tag)) {
          return new MeetingsItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for meetings_item_layout is invalid. Received: " + tag);
      }
      // Last case in this helper, number 50. Numbers from 51 upward are always sent to
      // internalGetViewDataBinding1, so a case added here for them would never be reached.
      case  LAYOUT_POMODOROBOTTOMSHEET: {
        if ("layout/pomodoro_bottom_sheet_0".equals(tag)) {
          return new PomodoroBottomSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pomodoro_bottom_sheet is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId matches no case in this helper. Through getDataBinder, every
    // number from 1 to 50 has a case, so a call routed here returns a binding or throws.
    return null;
  }

  /**
   * Same tag-checked construction as internalGetViewDataBinding0, here for internal numbers 51 to
   * 72.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // The cases cover 51 to 72. Numbers 73 to 100 would also be routed here by the method index,
    // so a new layout in that range needs its case added in this switch.
    switch(internalId) {
      // Worked case: internal number 51 gives (51 - 1) / 50 = 1 in getDataBinder, which lands on
      // this first case. It still needs the tag "layout/pomodoro_call_messages_layout_0" before a
      // binding is built.
      case  LAYOUT_POMODOROCALLMESSAGESLAYOUT: {
        if ("layout/pomodoro_call_messages_layout_0".equals(tag)) {
          return new PomodoroCallMessagesLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pomodoro_call_messages_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_POMODOROSTOPBOTTOMSHEET: {
        if ("layout/pomodoro_stop_bottom_sheet_0".equals(tag)) {
          return new PomodoroStopBottomSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pomodoro_stop_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_PROMOENTRYDIALOG: {
        if ("layout/promo_entry_dialog_0".equals(tag)) {
          return new PromoEntryDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for promo_entry_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_RECENTLYOPENEDLAYOUT: {
        if ("layout/recently_opened_layout_0".equals(tag)) {
          return new RecentlyOpenedLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recently_opened_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHAPPSLAYOUT: {
        if ("layout/search_apps_layout_0".equals(tag)) {
          return new SearchAppsLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for search_apps_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SELECTDIGITALDETOXAPPS: {
        if ("layout/select_digital_detox_apps_0".equals(tag)) {
          return new SelectDigitalDetoxAppsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for select_digital_detox_apps is invalid. Received: " + tag);
      }
      case  LAYOUT_SELECTABLEAPPNAMELAYOUT: {
        if ("layout/selectable_app_name_layout_0".equals(tag)) {
          return new SelectableAppNameLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for selectable_app_name_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SELECTEDAPPSBOTTOMSHEET: {
        if ("layout/selected_apps_bottom_sheet_0".equals(tag)) {
          return new SelectedAppsBottomSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for selected_apps_bottom_sheet is invalid. Received: " + tag);
      }
      // selected_apps_layout, selected_apps_text_layout and selected_apps_bottom_sheet share a
      // common prefix, so each one relies on the whole tag string matching.
      case  LAYOUT_SELECTEDAPPSLAYOUT: {
        if ("layout/selected_apps_layout_0".equals(tag)) {
          return new SelectedAppsLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for selected_apps_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SELECTEDAPPSTEXTLAYOUT: {
        if ("layout/selected_apps_text_layout_0".equals(tag)) {
          return new SelectedAppsTextLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for selected_apps_text_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SUPPORTDIALOG: {
        if ("layout/support_dialog_0".equals(tag)) {
          return new SupportDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for support_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_TODODIALOGLAYOUT: {
        if ("layout/todo_dialog_layout_0".equals(tag)) {
          return new TodoDialogLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for todo_dialog_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_TODOHEADERLAYOUT: {
        if ("layout/todo_header_layout_0".equals(tag)) {
          return new TodoHeaderLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for todo_header_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_TODOITEMLAYOUT: {
        if ("layout/todo_item_layout_0".equals(tag)) {
          return new TodoItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for todo_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_WALLCONFIRMATIONBOTTOMSHEET: {
        if ("layout/wall_confirmation_bottom_sheet_0".equals(tag)) {
          return new WallConfirmationBottomSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wall_confirmation_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_WALLLAYOUTITEM: {
        if ("layout/wall_layout_item_0".equals(tag)) {
          return new WallLayoutItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wall_layout_item is invalid. Received: " + tag);
      }
      case  LAYOUT_WIDGETDETAILSDIALOGLAYOUT: {
        if ("layout/widget_details_dialog_layout_0".equals(tag)) {
          return new WidgetDetailsDialogLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_details_dialog_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_WIDGETEDITDIALOGLAYOUT: {
        if ("layout/widget_edit_dialog_layout_0".equals(tag)) {
          return new WidgetEditDialogLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_edit_dialog_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_WIDGETFTUXDIALOG: {
        if ("layout/widget_ftux_dialog_0".equals(tag)) {
          return new WidgetFtuxDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_ftux_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_WIDGETLISTITEM: {
        if ("layout/widget_list_item_0".equals(tag)) {
          return new WidgetListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_WIDGETPREMIUMNUDGEDIALOG: {
        if ("layout/widget_premium_nudge_dialog_0".equals(tag)) {
          return new WidgetPremiumNudgeDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_premium_nudge_dialog is invalid. Received: " + tag);
      }
      // Number 72, the highest in use. Its tag begins with "widgets", while widget_list_item's tag
      // begins with "widget_", and only exact equality tells the two apart.
      case  LAYOUT_WIDGETSLISTINGDIALOG: {
        if ("layout/widgets_listing_dialog_0".equals(tag)) {
          return new WidgetsListingDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widgets_listing_dialog is invalid. Received: " + tag);
      }
    }
    // Returned only for a number with no case. Through getDataBinder that cannot happen for 51 to
    // 72, so a null result reaches callers only from the outer method's own fall-through.
    return null;
  }

  /**
   * Entry point used when a single root view has been inflated for a layout resource. It resolves
   * layoutId to an internal number, requires a non-null tag on the view, and hands off to one of
   * the two helpers. For layout ids missing from the table it returns null instead of throwing.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 when the key is absent, so any layout id that was never put
    // into the table yields 0 here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The table only holds numbers 1 to 72, so the test for a value above 0 is the membership
    // check; 0 skips straight to the final return null.
    if (localizedLayoutId > 0) {
      // The tag is read once and passed on unchanged; the chosen helper compares it with the
      // string expected for the layout.
      final Object tag = view.getTag();
      // A null tag throws RuntimeException before any helper is chosen, so the helpers never
      // receive null. A layout missing from the table never reaches this check, even with a null
      // tag, and simply returns null.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each helper covers 50 layouts; internal ids start at 1.
      int methodIndex = (localizedLayoutId - 1) / 50;
      // Worked numbers: internal 1 gives 0 / 50 = 0, internal 50 gives 49 / 50 = 0, internal 51
      // gives 50 / 50 = 1, and internal 72 gives 71 / 50 = 1. Integer division truncates, so these
      // two indexes are the only ones that 1 to 72 can produce.
      switch(methodIndex) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        // There is no default branch, so an index of 2 or more (internal number 101 or above)
        // falls out of the switch and returns null instead of failing.
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP and for any method index above
    // 1.
    return null;
  }

  /**
   * Overload for a layout inflated into several root views. For a known layout it only checks that
   * the first view carries a tag. Every path that does not throw returns null, so none of the 72
   * layouts is built through this overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps the views[0] access
    // below from throwing.
    if (views == null || views.length == 0) {
      return null;
    }
    // Same resource-id-to-internal-number lookup as the single-view overload, with 0 meaning the
    // layout is unknown.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // Only the first view's tag is read; the tags on the other views in the array are not
      // inspected.
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Both a known layout whose first view is tagged and an unknown layout end here with null.
    return null;
  }

  /**
   * Reverse lookup from a root tag string to its R.layout id. It goes through InnerLayoutIdLookup
   * because INTERNAL_LAYOUT_ID_LOOKUP is keyed the other way. A null or unrecognised tag returns
   * 0, the same value that means absent in the id table.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 at once without reading InnerLayoutIdLookup, so a null query does not
    // trigger that class's static initializer.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys runs that nested class's static block, so the
    // 72-entry map is filled on the first call here and not when this mapper class loads.
    Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
    // The map holds Integer values, and a miss gives null. The null is turned into 0 before
    // unboxing, so an unknown tag returns 0 instead of throwing NullPointerException.
    return layoutId == null ? 0 : layoutId;
  }

  /**
   * Translates a binding-variable id to its name through InnerBrLookup. Only id 0 has an entry,
   * "_all", and SparseArray.get returns null for every other id.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new base adapters mapper is created on each call instead of being cached; it is the only
    // dependency this mapper reports.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Static holder for the names of binding-variable ids; convertBrIdToString is its only reader
   * here.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 maps to "_all"; no other variable ids are registered in this mapper.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder class for the tag-to-layout map. As a separate static nested class it is initialized on
   * first use in getLayoutId, which keeps its 72 string entries out of the mapper's own static
   * initialization.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are full tag strings and values are R.layout ids. A requested capacity of 72 rounds up
     * to a table of 128 buckets, whose default load-factor threshold of 96 is above 72, so no
     * resize happens while the entries below are added.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(72);

    static {
      // Each key must match, character for character, the string the matching switch case tests,
      // and each value must be an R.layout id that is also in INTERNAL_LAYOUT_ID_LOOKUP. Renaming
      // a layout means changing all three places.
      sKeys.put("layout/activity_choose_privacy_passcode_0", R.layout.activity_choose_privacy_passcode);
      sKeys.put("layout/activity_confirm_your_passcode_0", R.layout.activity_confirm_your_passcode);
      sKeys.put("layout/activity_customization_0", R.layout.activity_customization);
      sKeys.put("layout/activity_enter_privacy_passcode_0", R.layout.activity_enter_privacy_passcode);
      sKeys.put("layout/activity_favorites_0", R.layout.activity_favorites);
      sKeys.put("layout/activity_hide_apps_main_0", R.layout.activity_hide_apps_main);
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_home_screen_0", R.layout.activity_home_screen);
      sKeys.put("layout/activity_on_boarding_apps_0", R.layout.activity_on_boarding_apps);
      sKeys.put("layout/activity_on_boarding_feeds_0", R.layout.activity_on_boarding_feeds);
      sKeys.put("layout/activity_on_boarding_homescreen_0", R.layout.activity_on_boarding_homescreen);
      sKeys.put("layout/activity_on_boarding_pomodoro_0", R.layout.activity_on_boarding_pomodoro);
      sKeys.put("layout/activity_permissions_0", R.layout.activity_permissions);
      sKeys.put("layout/activity_pomodoro_0", R.layout.activity_pomodoro);
      sKeys.put("layout/activity_pomodoro_timer_0", R.layout.activity_pomodoro_timer);
      sKeys.put("layout/activity_premium_0", R.layout.activity_premium);
      sKeys.put("layout/activity_security_question_0", R.layout.activity_security_question);
      sKeys.put("layout/activity_select_hidden_apps_0", R.layout.activity_select_hidden_apps);
      sKeys.put("layout/activity_settings_0", R.layout.activity_settings);
      sKeys.put("layout/activity_take_break_0", R.layout.activity_take_break);
      sKeys.put("layout/activity_wallpaper_0", R.layout.activity_wallpaper);
      sKeys.put("layout/all_apps_search_bar_layout_0", R.layout.all_apps_search_bar_layout);
      sKeys.put("layout/answer_security_dialog_0", R.layout.answer_security_dialog);
      sKeys.put("layout/app_icon_layout_0", R.layout.app_icon_layout);
      sKeys.put("layout/app_info_dialog_fragment_0", R.layout.app_info_dialog_fragment);
      sKeys.put("layout/app_name_layout_0", R.layout.app_name_layout);
      sKeys.put("layout/app_options_dialog_0", R.layout.app_options_dialog);
      sKeys.put("layout/apps_categories_chips_0", R.layout.apps_categories_chips);
      sKeys.put("layout/badge_item_layout_0", R.layout.badge_item_layout);
      sKeys.put("layout/billing_issue_dialog_0", R.layout.billing_issue_dialog);
      sKeys.put("layout/categories_recycler_layout_0", R.layout.categories_recycler_layout);
      sKeys.put("layout/categorised_all_apps_layout_0", R.layout.categorised_all_apps_layout);
      sKeys.put("layout/categorised_apps_recycler_layout_0", R.layout.categorised_apps_recycler_layout);
      sKeys.put("layout/detox_days_dialog_0", R.layout.detox_days_dialog);
      sKeys.put("layout/double_tap_permission_dialog_0", R.layout.double_tap_permission_dialog);
      sKeys.put("layout/frag_home_vertical_sliding_0", R.layout.frag_home_vertical_sliding);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_my_feeds_0", R.layout.fragment_my_feeds);
      sKeys.put("layout/habit_card_settings_dialog_0", R.layout.habit_card_settings_dialog);
      sKeys.put("layout/header_description_text_layout_0", R.layout.header_description_text_layout);
      sKeys.put("layout/header_text_layout_0", R.layout.header_text_layout);
      sKeys.put("layout/home_event_wellbeing_orange_arrow_0", R.layout.home_event_wellbeing_orange_arrow);
      sKeys.put("layout/home_event_wellbeing_white_arrow_0", R.layout.home_event_wellbeing_white_arrow);
      sKeys.put("layout/home_event_wellbeing_widget_dark_red_0", R.layout.home_event_wellbeing_widget_dark_red);
      sKeys.put("layout/home_event_wellbeing_widget_rounded_dark_0", R.layout.home_event_wellbeing_widget_rounded_dark);
      sKeys.put("layout/home_event_wellbeing_widget_rounded_light_0", R.layout.home_event_wellbeing_widget_rounded_light);
      sKeys.put("layout/icon_pack_listing_dialog_0", R.layout.icon_pack_listing_dialog);
      sKeys.put("layout/layout_favs_recycler_item_0", R.layout.layout_favs_recycler_item);
      sKeys.put("layout/meetings_item_layout_0", R.layout.meetings_item_layout);
      sKeys.put("layout/pomodoro_bottom_sheet_0", R.layout.pomodoro_bottom_sheet);
      sKeys.put("layout/pomodoro_call_messages_layout_0", R.layout.pomodoro_call_messages_layout);
      sKeys.put("layout/pomodoro_stop_bottom_sheet_0", R.layout.pomodoro_stop_bottom_sheet);
      sKeys.put("layout/promo_entry_dialog_0", R.layout.promo_entry_dialog);
      sKeys.put("layout/recently_opened_layout_0", R.layout.recently_opened_layout);
      sKeys.put("layout/search_apps_layout_0", R.layout.search_apps_layout);
      sKeys.put("layout/select_digital_detox_apps_0", R.layout.select_digital_detox_apps);
      sKeys.put("layout/selectable_app_name_layout_0", R.layout.selectable_app_name_layout);
      sKeys.put("layout/selected_apps_bottom_sheet_0", R.layout.selected_apps_bottom_sheet);
      sKeys.put("layout/selected_apps_layout_0", R.layout.selected_apps_layout);
      sKeys.put("layout/selected_apps_text_layout_0", R.layout.selected_apps_text_layout);
      sKeys.put("layout/support_dialog_0", R.layout.support_dialog);
      sKeys.put("layout/todo_dialog_layout_0", R.layout.todo_dialog_layout);
      sKeys.put("layout/todo_header_layout_0", R.layout.todo_header_layout);
      sKeys.put("layout/todo_item_layout_0", R.layout.todo_item_layout);
      sKeys.put("layout/wall_confirmation_bottom_sheet_0", R.layout.wall_confirmation_bottom_sheet);
      sKeys.put("layout/wall_layout_item_0", R.layout.wall_layout_item);
      sKeys.put("layout/widget_details_dialog_layout_0", R.layout.widget_details_dialog_layout);
      sKeys.put("layout/widget_edit_dialog_layout_0", R.layout.widget_edit_dialog_layout);
      sKeys.put("layout/widget_ftux_dialog_0", R.layout.widget_ftux_dialog);
      sKeys.put("layout/widget_list_item_0", R.layout.widget_list_item);
      sKeys.put("layout/widget_premium_nudge_dialog_0", R.layout.widget_premium_nudge_dialog);
      // Last of the 72 entries. A repeated key would silently replace the earlier value, because
      // HashMap.put overwrites the value of an existing key.
      sKeys.put("layout/widgets_listing_dialog_0", R.layout.widgets_listing_dialog);
    }
  }
}
