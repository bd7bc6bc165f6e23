/*
 * Gson-mapped navigation configuration: each section holds menu groups of menu items, and items
 * may carry child items, analytics, attributes and filters. An item is visible only if its id is
 * registered in the application's section registry and every filter is resolvable, meaning it
 * passes its conditions or has a fail action, with depend filters checked recursively. Filter
 * values come from the device class, the account setting or the premium level, and are compared
 * with the listed conditions. needResolution returns the action for the first failing filter.
 * findMenuItem searches visible items and their children, and records the parent id on a matched
 * child.
 */
package elleria.library.model.init;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.telsanex.kotlin.extensions.UiModeExtensionsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import elleria.BaseApplication;
import elleria.SectionRegistry;
import elleria.library.manager.PremiumManager;
import elleria.library.manager.SettingsManager;
import elleria.library.utils.UiUtils;

@Keep
abstract public class NavigationCommon {

    @Keep
    public static class Analytics {
        @Keep
        public static class Event {
            @SerializedName("category")
            public String Category;
            @SerializedName("action")
            public String Action;
            @SerializedName("label")
            public String Label;

            @NonNull
            @Override
            public String toString() {
                // Joins the three parts with slashes, and a null part prints as "null". For
                // example, category "ui" and action "tap" with no label give "ui/tap/null".
                return Category + '/' + Action + '/' + Label;
            }
        }

        @SerializedName("view")
        public String View;
        @SerializedName("event")
        public Event Event;

    }

    @Keep
    abstract public static class FilterCommon {
        @Keep
        public static class FailAction {
            @Keep
            public static class Button {
                @SerializedName("label")
                public String Label;
                @SerializedName("id")
                public String Id;
            }

            @SerializedName("label")
            public String Label;
            @SerializedName("id")
            public String Id;
            @SerializedName("button")
            public Button Button;
        }
        @SerializedName("type")
        public String Type;
        /**
         * Chained filter used only when this filter's own conditions fail, both for choosing the
         * fail action and in hasResolution.
         */
        @SerializedName("depend_filter")
        InitData.NavigationFilter DependFilter;
        @SerializedName("conditions")
        public String[] Conditions;
        @SerializedName("fail_action")
        FailAction FailAction;

        /**
         * No conditions means pass. Otherwise the computed value must equal one listed entry
         * exactly, case-sensitively. For example, Type "premium" with conditions ["active"] passes
         * only when the premium level exceeds 1. A null value, such as from an unknown Type,
         * always fails.
         */
        private boolean conditionAreRespected(@NonNull Context context) {
            if (Conditions == null || Conditions.length == 0) return true;

            String value = getValuesForType(context);

            if (value == null) return false;

            return Arrays.asList(Conditions).contains(value);
        }

        /**
         * Browse all navigation filter and check the available one
         *
         * @return fail action is a navigation filter return a fail action if it cannot be resolved
         */
        FailAction getFailActionIfNeeded(@NonNull Context context) {
            // A passing filter needs no action. When it fails, the depend filter's action wins if
            // it has one; otherwise this filter's own action is returned, which may be null.
            if (conditionAreRespected(context)) return null;

            FailAction failAction;

            if (DependFilter != null) {
                failAction = DependFilter.getFailActionIfNeeded(context);
                if (failAction != null) {
                    return failAction;
                }
            }

            return FailAction;
        }

        @Nullable
        public String getValuesForType(Context context) {
            // Type must not be null here, since a switch on a null string throws
            // NullPointerException.
            switch (Type) {
                case "device":
                    if (UiModeExtensionsKt.isSmartphone(context)) {
                        return "smartphone";
                    } else if (UiModeExtensionsKt.isLargeTablet(context)) {
                        return "tablet_large";
                    } else if (UiModeExtensionsKt.isSmallTablet(context)) {
                        return "tablet_small";
                    }
                    // A device matching none of the three checks falls through to null, which
                    // fails any device condition.
                    break;
                case "account":
                    return SettingsManager.getShared().isAuthRequired(context) ? "connected" : "disconnected";
                case "premium":
                    PremiumManager premiumManager = UiUtils.resolve(context, PremiumManager.class);
                    // Only a level above 1 counts as active, so levels 0 and 1 both give
                    // "inactive".
                    return premiumManager.getPremiumLevel() > 1 ? "active" : "inactive";
            }
            return null;
        }

        /**
         * Browse the filter recursively to check if each filter can be solved
         *
         * @return return true if all the filter can be solved
         */
        boolean hasResolution(@NonNull Context context) {
            // A depend filter must resolve whether or not this filter passes. A failing filter
            // with no fail action makes the result false, while a failing filter that has an
            // action still counts as resolvable.
            return (DependFilter == null || DependFilter.hasResolution(context)) && (FailAction != null || conditionAreRespected(context));
        }
    }

    @Keep
    public static class MenuItem {
        @SerializedName("id")
        public String Id;
        @SerializedName("label")
        public String Label;
        @SerializedName("image")
        public String Image;
        @SerializedName("link")
        public String Link;
        @SerializedName("items")
        public ArrayList<MenuItem> Items;
        @SerializedName("analytics")
        public Analytics Analytics;

        /**
         * Written by findMenuItem when this item is matched as a child, and never cleared
         * afterwards.
         */
        public String parentSectionId;

        private boolean isKnow(Context context, String id) {
            // Requires the application context to be a BaseApplication.
            return ((BaseApplication) context.getApplicationContext()).getSectionRegistry().contains(id);
        }

        public int getResourceImage(Context context, String id) {
            SectionRegistry.SectionComponent sectionComponent = ((BaseApplication) context.getApplicationContext()).getSectionRegistry().getSection(id);
            // Returns -1 when the id has no registered section; otherwise returns the section's
            // label resource for that id.
            return sectionComponent != null ? sectionComponent.getLabelRes(id) : -1;
        }

        public boolean isVisible(Context context) {

            // An unregistered id hides the item regardless of its filters.
            if (!isKnow(context, Id)) return false;

            // A single unresolvable filter hides the item, while a null or empty list leaves it
            // visible.
            if (null != Filters && !Filters.isEmpty()) {
                for (InitData.NavigationFilter navigationFilter : Filters) {
                    if (!navigationFilter.hasResolution(context))
                        return false;

                }
                return true;
            }

            return true;
        }

        @SerializedName("filters")
        ArrayList<InitData.NavigationFilter> Filters;

        @SerializedName("attributes")
        public HashMap<String,String> Attributes;

        @Nullable
        public FilterCommon.FailAction needResolution(@NonNull Context context) {
            // Filters are checked in list order. A failing filter without an action yields null,
            // so the loop moves on to the next filter.
            if (Filters == null) return null;

            for (InitData.NavigationFilter navigationFilter : Filters) {
                FilterCommon.FailAction failAction = navigationFilter.getFailActionIfNeeded(context);
                if (failAction != null) {
                    return failAction;
                }
            }

            return null;
        }
    }

    @Keep
    public static class MenuGroup {
        @SerializedName("label")
        public String Label;
        @SerializedName("items")
        public ArrayList<MenuItem> Items;
    }

    @Keep
    public static class NavigationSection {
        @SerializedName("menu")
        public ArrayList<MenuGroup> Menu;

        @Nullable
        public MenuItem findMenuItem(@NonNull Context context, @NonNull String targetSectionId) {
            MenuItem result = null;

            // Menu and each group's Items must be non-null. Groups are scanned in order and the
            // search stops at the first match. A top-level item is tested before its children, and
            // the children of a hidden parent are never searched. Ids are compared ignoring case.
            for (MenuGroup group : Menu) {
                if (result == null) {
                    for (MenuItem menuItem : group.Items) {
                        if (menuItem.isVisible(context)) {
                            // first we check the parent
                            if (targetSectionId.equalsIgnoreCase(menuItem.Id)) {
                                result = menuItem;
                                break;
                            } else if (menuItem.Items != null) {
                                for (MenuItem childMenuItem : menuItem.Items) {
                                    if (targetSectionId.equalsIgnoreCase(childMenuItem.Id) && childMenuItem.isVisible(context)) {
                                        result = childMenuItem;
                                        // The parent id is stored on the shared child instance, so
                                        // it stays set for later callers.
                                        result.parentSectionId = menuItem.Id;
                                        break;
                                    }
                                }
                            }
                        }

                        if (result != null) break;
                    }
                }

                if (result != null) break;
            }

            return result;
        }
    }

    public NavigationSection Main;
    public NavigationSection Account;
}
