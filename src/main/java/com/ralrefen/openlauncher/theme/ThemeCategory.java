/*
 * Serializable catalog model. A category has a name and a list of ThemeItem entries, while
 * ThemeDetail holds one theme's download link, package, description and image fields. Apart from
 * the category name set by the constructor, the fields have no setters, so they keep their initial
 * values unless filled by reflection. The SerializedName annotation maps the JSON key "package" to
 * packageName. Both nested classes are non-static, so building one in code needs an enclosing
 * ThemeCategory.
 */
package com.ralrefen.openlauncher.theme;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

import util.DimenUtils;

public class ThemeCategory implements Serializable {
    private String name = "";
    /**
     * The getter returns this same list object, so a caller that edits it changes the category.
     */
    private ArrayList<ThemeItem> list_themes = new ArrayList<>();

    public ThemeCategory(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ThemeCategory{" +
                "name='" + name + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public ArrayList<ThemeItem> getList_themes() {
        return list_themes;
    }

    public class ThemeDetail implements Serializable {
        private ArrayList<String> list_thumb = new ArrayList<>();
        private String name;
        private int id;
        private String link_download;
        @SerializedName("package")
        private String packageName;
        private String desc;
        private String icon;
        private String banner;

        /**
         * list_thumb is left out of the output.
         */
        @Override
        public String toString() {
            return "ThemeDetail{" +
                    "name='" + name + '\'' +
                    ", id=" + id +
                    ", link_download='" + link_download + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", desc='" + desc + '\'' +
                    ", icon='" + icon + '\'' +
                    ", banner='" + banner + '\'' +
                    '}';
        }

        public String getBanner() {
            return banner;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getLink_download() {
            return link_download;
        }

        public ArrayList<String> getList_thumb() {
            return list_thumb;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    public class ThemeItem implements Serializable {
        private String thumb;
        private String name;
        private String searchName;
        private int id;

        /**
         * Computes the search key from the name with DimenUtils.normalizeText on first use and
         * caches it in searchName. When the name is null or empty, the stored value is returned as
         * is, which may be null.
         */
        public String getSearchName() {
            if (TextUtils.isEmpty(searchName) && !TextUtils.isEmpty(getName())) {
                searchName = DimenUtils.normalizeText(getName(), true, true);
            }
            return searchName;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
