/*
 * Holds lists of apps and tools to offer, a list of games, two page records and a fan page string.
 * Each field starts as an empty list, or as an object whose strings are empty and whose flag is
 * false. initMoreApps prunes the more_apps list in place, dropping packages that are already
 * installed, while more_tool is left as it is. The getters return the live lists and objects, so a
 * change made through one caller is seen by every later caller.
 */
package com.huyanh.base.dao;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The promotion config sent by the maker's server: other apps and tools to offer, instant games,
 * and the TikTok, YouTube and fan pages.
 */
public class BaseConfig {
    /**
     * more_apps and more_tool share the same item class. Only more_apps is filtered by
     * initMoreApps.
     */
    private ArrayList<more_apps> more_apps = new ArrayList<>();
    private ArrayList<more_apps> more_tool = new ArrayList<>();
    private ArrayList<ig_games> list_ig_games = new ArrayList<>();
    private referer_link referer_link = new referer_link();
    private config_apps config_apps = new config_apps();

    /**
     * Drops the offered apps that are already installed.
     */
    public void initMoreApps(Context context) {
        PackageManager pm = context.getPackageManager();
        // An explicit Iterator lets entries be removed during the walk. Removing through the list
        // itself inside the loop would throw ConcurrentModificationException.
        Iterator<more_apps> iterator = more_apps.iterator();
        while (iterator.hasNext()) {
            try {
                // A successful lookup means the package is installed, so the entry is dropped on
                // the next line. For example, with entries for packages a and b and only a
                // installed, the list ends as [b].
                pm.getPackageInfo(iterator.next().getPackage_name(), 0);
                iterator.remove();
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
    }

    /**
     * Returns the list itself, so removals made by initMoreApps show here.
     */
    public ArrayList<more_apps> getMore_apps() {
        return more_apps;
    }

    public ArrayList<more_apps> getMore_tool() {
        return more_tool;
    }

    public ArrayList<ig_games> getList_ig_games() {
        return list_ig_games;
    }

    public referer_link getReferer_link() {
        return referer_link;
    }

    public config_apps getConfig_apps() {
        return config_apps;
    }

    public static class more_apps {
        private String package_name = "";
        private String title = "";
        private String description = "";
        private String icon = "";
        private String link = "";

        public String getPackage_name() {
            return package_name;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getLink() {
            return link;
        }
    }

    public static class ig_games {
        private String title = "";
        private String icon = "";
        private String url = "";

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class referer_link {
        private page tiktok_page = new page();
        private page youtube_page = new page();

        public page getTiktok_page() {
            return tiktok_page;
        }

        public page getYoutube_page() {
            return youtube_page;
        }
    }

    public static class page {
        /**
         * Defaults to false, so a page counts as inactive unless this flag is set.
         */
        private boolean active;
        private String title_1 = "";
        private String title_2 = "";
        private String url_follow = "";

        public boolean isActive() {
            return active;
        }

        public String getTitle_1() {
            return title_1;
        }

        public String getTitle_2() {
            return title_2;
        }

        public String getUrl_follow() {
            return url_follow;
        }
    }

    public static class config_apps {
        private String fanpage = "";

        public String getFanpage() {
            return fanpage;
        }
    }
}
