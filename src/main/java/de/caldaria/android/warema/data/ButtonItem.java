/*
 * Holds one button's image paths for its active, passive and disabled states, along with its
 * current state, its size and its loaded icons. setLang rewrites all three paths in place to move
 * between the German and English image folders.
 */
package de.caldaria.android.warema.data;

import de.caldaria.android.warema.helper.ImageObject;

public class ButtonItem {
	
	public String imageActivePfad;
	public String imagePassivePfad;
	/**
	 * Starts empty rather than null, so a button made with the three-argument constructor still
	 * gives setLang a string to call replace on.
	 */
	public String disabledPath = "";
	/**
	 * Typed as the general Enum, so the setter accepts any enum constant; both constructors store
	 * a Representation value.
	 */
	public Enum representation;

	public int width;
	public int height;
	
	/**
	 * No constructor sets these icon objects, so they stay null until their setters are called.
	 */
	ImageObject passiveIcon;
	ImageObject disableIcon;
	ImageObject activIcon;
	
	
	public enum Representation {
		/*
		 * 1. aktiv 2. passive 3. disable
		 */
		ACTIVE, PASSIVE, DISABLE;

	}

	public ButtonItem(Representation representation, String imageActivePfad,
			String imagePassivePfad) {

		this.imageActivePfad = imageActivePfad;
		this.imagePassivePfad = imagePassivePfad;

		this.representation = representation;
	}

	public ButtonItem(Representation representation, String imageActivePfad,
			String imagePassivePfad, String disabledPath) {

		this.disabledPath = disabledPath;
		this.imageActivePfad = imageActivePfad;
		this.imagePassivePfad = imagePassivePfad;

		this.representation = representation;
	}

	public String getImageActivePfad() {
		return imageActivePfad;
	}

	public void setImageActivePfad(String image) {
		this.imageActivePfad = image;
	}

	public String getImagePassivePfad() {
		return imagePassivePfad;
	}

	public void setImagePassivePfad(String image) {
		this.imagePassivePfad = image;
	}

	public Enum getRepresentation() {
		return representation;
	}

	public void setReprensation(Enum representation) {
		this.representation = representation;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getDisabledPath() {
		return disabledPath;
	}

	public void setDisabledPath(String disabledPath) {
		this.disabledPath = disabledPath;
	}

	public ImageObject getPassiveIcon() {
		return passiveIcon;
	}

	public void setPassiveIcon(ImageObject passiveIcon) {
		this.passiveIcon = passiveIcon;
	}

	public ImageObject getDisableIcon() {
		return disableIcon;
	}

	public void setDisableIcon(ImageObject disableIcon) {
		this.disableIcon = disableIcon;
	}
	
	public ImageObject getActivIcon() {
		return activIcon;
	}

	public void setActivIcon(ImageObject activIcon) {
		this.activIcon = activIcon;
	}
	
	/**
	 * Id 0 turns English paths into German ones and id 1 does the reverse; any other id leaves
	 * every path as it is. Capitalised and lowercase spellings are both replaced, so with id 1
	 * "Deutsch/Buttons/button_weiter_aktiv_deutsch.png" becomes
	 * "Englisch/Buttons/button_weiter_aktiv_englisch.png". Paths under "Universal/" contain
	 * neither word and come through unchanged.
	 */
	public void setLang(int id) {
		if (id == 0) {
			this.imageActivePfad = getImageActivePfad()
					.replace("Englisch", "Deutsch")
					.replace("englisch", "deutsch");
			this.imagePassivePfad = getImagePassivePfad()
					.replace("Englisch", "Deutsch")
					.replace("englisch", "deutsch");
			this.disabledPath = getDisabledPath()
					.replace("Englisch", "Deutsch")
					.replace("englisch", "deutsch");
		} else if (id == 1) {
			this.imageActivePfad = getImageActivePfad()
					.replace("Deutsch", "Englisch")
					.replace("deutsch", "englisch");
			this.imagePassivePfad = getImagePassivePfad()
					.replace("Deutsch", "Englisch")
					.replace("deutsch", "englisch");
			this.disabledPath = getDisabledPath()
					.replace("Deutsch", "Englisch")
					.replace("deutsch", "englisch");
		}
	}

}
