/*
 * Instruction documents appear as list rows through the Item interface. The one title serves as
 * both the short and the complete title, the article number string is only stored when a caller
 * sets it, and getArtikelnummer always returns an empty array.
 */
package de.caldaria.android.warema.json.introduction;

import android.content.Context;

import de.caldaria.android.warema.data.Item;

/**
 * One instruction document: its title and the local file that holds it.
 */
public class Introduction implements Item, Cloneable {

    private String title;
    private String file;
    private String artikelnummerString;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    @Override
    public Item clone() {
        try {
            // super.clone makes a shallow copy that shares the String fields. The class implements
            // Cloneable, so the catch branch and its null only satisfy the checked exception.
            return (Item) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }

    @Override
    public String getTitlecomplett(Context context) {
        return title;
    }

    @Override
    public String getArtikelnummerString() {
        return artikelnummerString;
    }

    @Override
    public void setArtikelnummerString(String artikelnummerString) {
        this.artikelnummerString = artikelnummerString;
    }

    @Override
    public String[] getArtikelnummer() {
        return new String[0];
    }

    @Override
    public boolean isSectionItem() {
        // False marks a normal document row, while ItemsSections returns true for letter rows.
        return false;
    }
}
