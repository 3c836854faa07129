/*
 * Section rows are the Items that SearchAdapterCreater puts before each run of entries with a new
 * first letter. The letter stands in as both titles, and the article number values are null or
 * empty.
 */
package de.caldaria.android.warema.json.introduction;

import android.content.Context;

import de.caldaria.android.warema.data.Item;

/**
 * A letter row that heads the list entries starting with that letter.
 */
public class ItemsSections implements Item {

    private final String sectionLetter;

    public ItemsSections(String sectionLetter) {
        this.sectionLetter = sectionLetter;
    }

    public String getSectionLetter() {
        return sectionLetter;
    }

    @Override
    public Item clone() {
        // The class does not implement Cloneable, so the copy is a new row with the same letter
        // instead of Object.clone.
        return new ItemsSections(sectionLetter);
    }

    @Override
    public String getTitle(Context context) {
        return sectionLetter;
    }

    @Override
    public String getTitlecomplett(Context context) {
        return sectionLetter;
    }

    @Override
    public String getArtikelnummerString() {
        return null;
    }

    /**
     * Nothing is stored here, so getArtikelnummerString stays null.
     */
    @Override
    public void setArtikelnummerString(String artikelnummerString) {
    }

    @Override
    public String[] getArtikelnummer() {
        return new String[0];
    }

    @Override
    public boolean isSectionItem() {
        return true;
    }
}
