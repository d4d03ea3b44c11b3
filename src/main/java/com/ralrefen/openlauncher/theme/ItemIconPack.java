/*
 * Value object pairing a display name with a package name. equals and hashCode both use exactly
 * these two fields, compared null-safely, so two instances with the same pair act as one key in
 * sets and maps.
 */
package com.ralrefen.openlauncher.theme;

import java.util.Objects;

public class ItemIconPack {
    private String name;
    private String packageName;

    public ItemIconPack(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison means an instance of a subclass is never equal to a base
        // instance.
        if (o == null || getClass() != o.getClass()) return false;
        ItemIconPack that = (ItemIconPack) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(packageName, that.packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, packageName);
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
