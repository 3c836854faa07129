/*
 * Contract for cloneable entries that give titles from a Context, expose Artikelnummer as a string
 * and array, and flag section items.
 */
package de.caldaria.android.warema.data;

import android.content.Context;

public interface Item {
	public Item clone();

	public String getTitle(Context context);

	public String getTitlecomplett(Context context);

	public String getArtikelnummerString();

	public void setArtikelnummerString(String artikelnummerString);

	public String[] getArtikelnummer();

	public boolean isSectionItem();
}
