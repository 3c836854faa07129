/*
 * Builds a static table from short keys to image asset paths, then five static lists of ButtonItem
 * made from those paths, once when the class is first loaded. The static block fills imageMap
 * first and only then reads it while constructing each ButtonItem, so a key must be put before any
 * line that looks it up. The lists and their ButtonItem objects are shared by every caller. A
 * change to one entry, such as ButtonItem.setLang, is therefore seen everywhere that list is used.
 */
package de.caldaria.android.warema.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataFetcher {

	/**
	 * Keys mostly end in _ACTIVE, _PASSIVE or _DISABLE for the three images of one button, and
	 * _RED marks a red variant. Each value is a relative path whose first folder is either
	 * Deutsch, for images with language-specific text, or Universal, for images without it.
	 */
	public static Map<String, String> imageMap;

	/**
	 * The position of each button in these lists follows the order of the add calls in the static
	 * block. The representation passed to each constructor sets that button's starting state.
	 */
	public static List<ButtonItem> defaultButtons;
	public static List<ButtonItem> wmsButtons;
	public static List<ButtonItem> smiButtons;
	public static List<ButtonItem> ewfsButtons;
	public static List<ButtonItem> tteButtons;


	public static Map<String, String> assetMap;

	static {
		// A HashMap keeps only the last path put under a key, and each key below is put exactly
		// once. A get on a key that was never put would return null, and that null path would
		// later make ButtonItem.setLang fail on replace. Each key read by the button lists further
		// down is put here first.
		imageMap = new HashMap<String, String>();
		
		
		// These paths start in the Deutsch folder with a _deutsch suffix; ButtonItem.setLang(1)
		// turns a button path like this into its Englisch counterpart.
		imageMap.put("AUTO_ACTIVE", "Deutsch/Buttons/button_automatischermodus_aktiv_deutsch.png");
		imageMap.put("AUTO_PASSIVE", "Deutsch/Buttons/button_automatischermodus_passiv_deutsch.png");
		imageMap.put("AUTO_DISABLE", "Deutsch/Buttons/button_automatischermodus_deaktiviert_deutsch.png");

		imageMap.put("BACKGROUND", "Universal/Hintergruende/hintergrund_menu.jpg");

		// Universal paths contain neither "Deutsch" nor "deutsch", so setLang leaves buttons built
		// from them untouched.
		imageMap.put("BACK_ACTIVE", "Universal/Buttons/button_navigation_zurueck_aktiv.png");
		imageMap.put("BACK_PASSIVE", "Universal/Buttons/button_navigation_zurueck_passiv.png");

		// A key without a state suffix names the active image and pairs with a matching _PASSIVE
		// key. CANCEL pairs with CANCEL_PASSIVE here, and RESCAN, MANUAL_SELECT and SELECT_MOTOR
		// follow the same pattern further down.
		imageMap.put("CANCEL", "Deutsch/Buttons/button_abbrechen2_aktiv_deutsch.png");
		imageMap.put("CANCEL_PASSIVE", "Deutsch/Buttons/button_abbrechen2_passiv_deutsch.png");

		imageMap.put("DISMISS_ACTIVE", "Deutsch/Buttons/button_abbrechen_aktiv_deutsch.png");
		imageMap.put("DISMISS_PASSIVE", "Deutsch/Buttons/button_abbrechen_passiv_deutsch.png");

		imageMap.put("DOWN_ACTIVE", "Universal/Buttons/button_tief_schwarz_aktiv.png");
		// The _RED keys give red versions of the down images; tteButtons uses them for one of its
		// two down buttons.
		imageMap.put("DOWN_ACTIVE_RED", "Universal/Buttons/button_tief_rot_aktiv.png");
		imageMap.put("DOWN_PASSIVE", "Universal/Buttons/button_tief_schwarz_passiv.png");
		imageMap.put("DOWN_PASSIVE_RED", "Universal/Buttons/button_tief_rot_passiv.png");
		imageMap.put("DOWN_DISABLE", "Universal/Buttons/button_tief_grau_passiv.png");
		imageMap.put("DOWN_DISABLE_RED", "Universal/Buttons/button_tief_rot_deaktiviert.png");


		imageMap.put("INSTRUCTION_ACTIVE", "Deutsch/Buttons/button_anleitungen_aktiv_deutsch.png");
		imageMap.put("INSTRUCTION_PASSIVE", "Deutsch/Buttons/button_anleitungen_passiv_deutsch.png");
		
		imageMap.put("INFO_ACTIVE", "Universal/Buttons/button_info_passiv.png");
		imageMap.put("INFO_PASSIVE", "Universal/Buttons/button_info_passiv.png");
		
		imageMap.put("INFO_TOP_ACTIVE", "Universal/Buttons/button_info2_aktiv.png");
		imageMap.put("INFO_TOP_PASSIVE", "Universal/Buttons/button_info2_passiv.png");


		imageMap.put("LOGO", "Universal/Logos/logo.png");

		// The lock and motor/controller slider pairs have no _DISABLE entry, so buttons built from
		// them keep ButtonItem's empty disabled path.
		imageMap.put("LOCK_ACTIVE", "Deutsch/Slider/slider_selbsthaltung_aktiviert_deutsch.png");
		imageMap.put("LOCK_PASSIVE", "Deutsch/Slider/slider_selbsthaltung_deaktiviert_deutsch.png");
		
		imageMap.put("MANUAL_ACTIVE", "Deutsch/Buttons/button_manuellermodus_aktiv_deutsch.png");
		imageMap.put("MANUAL_PASSIVE", "Deutsch/Buttons/button_manuellermodus_passiv_deutsch.png");
		imageMap.put("MANUAL_DISABLE", "Deutsch/Buttons/button_manuellermodus_deaktiviert_deutsch.png");

		imageMap.put("MANUAL_SELECT", "Deutsch/Buttons/button_manuelleauswahl_aktiv_deutsch.png");
		imageMap.put("MANUAL_SELECT_PASSIVE", "Deutsch/Buttons/button_manuelleauswahl_passiv_deutsch.png");
		
		imageMap.put("MOTOR_CONTROLLER_ACTIVE", "Deutsch/Slider/slider_motorsteuerung_motor_deutsch.png");
		imageMap.put("MOTOR_CONTROLLER_PASSIVE", "Deutsch/Slider/slider_motorsteuerung_steuerung_deutsch.png");

		imageMap.put("NEXT_ACTIVE", "Deutsch/Buttons/button_weiter_aktiv_deutsch.png");
		imageMap.put("NEXT_PASSIVE", "Deutsch/Buttons/button_weiter_passiv_deutsch.png");
		imageMap.put("NEXT_DISABLE", "Deutsch/Buttons/button_weiter_deaktiviert_deutsch.png");
		
		imageMap.put("OK_ACTIVE", "Universal/Buttons/button_ok2_aktiv.png");
		imageMap.put("OK_PASSIVE", "Universal/Buttons/button_ok2_passiv.png");

		imageMap.put("OK_GREEN_ACTIVE", "Universal/Buttons/button_ok3_aktiv.png");
		imageMap.put("OK_GREEN_PASSIVE", "Universal/Buttons/button_ok3_passiv.png");

		imageMap.put("OK_RED_ACTIVE", "Universal/Buttons/button_ok_aktiv.png");
		imageMap.put("OK_RED_PASSIVE", "Universal/Buttons/button_ok_passiv.png");

		imageMap.put("PREVIOUS_ACTIVE", "Deutsch/Buttons/button_zurueck_aktiv_deutsch.png");
		imageMap.put("PREVIOUS_PASSIVE", "Deutsch/Buttons/button_zurueck_passiv_deutsch.png");
		imageMap.put("PREVIOUS_DISABLE", "Deutsch/Buttons/button_zurueck_deaktiviert_deutsch.png");

		imageMap.put("PROG_ACTIVE", "Universal/Buttons/button_programmierung_schwarz_aktiv.png");
		imageMap.put("PROG_PASSIVE", "Universal/Buttons/button_programmierung_schwarz_passiv.png");
		imageMap.put("PROG_DISABLE", "Universal/Buttons/button_programmierung_grau_passiv.png");

		imageMap.put("RESCAN", "Deutsch/Buttons/button_erneutscannen_aktiv_deutsch.png");
		imageMap.put("RESCAN_PASSIVE", "Deutsch/Buttons/button_erneutscannen_passiv_deutsch.png");

		
		// ROTATION is the black clockwise passive image and ROTATION_RED the red counter-clockwise
		// one. The default list uses the red image as the button's active image and the black one
		// as its passive image.
		imageMap.put("ROTATION", "Deutsch/Buttons/button_drehrichtung_uhrzeigersinn_schwarz_passiv_deutsch.png");
		imageMap.put("ROTATION_RED", "Deutsch/Buttons/button_drehrichtung_gegenuhrzeigersinn_rot_passiv_deutsch.png");
		
		imageMap.put("ROTATION_DISABLE", "Deutsch/Buttons/button_drehrichtung_uhrzeigersinn_schwarz_deaktiviert_deutsch.png");
		imageMap.put("ROTATION_DISABLE_RED", "Deutsch/Buttons/button_drehrichtung_gegenuhrzeigersinn_rot_deaktiviert_deutsch.png");

		imageMap.put("SET_ACTIVE", "Universal/Buttons/button_set_schwarz_aktiv.png");
		imageMap.put("SET_PASSIVE", "Universal/Buttons/button_set_schwarz_passiv.png");

		imageMap.put("SELECT_MOTOR", "Deutsch/Buttons/button_motorneuauswaehlen_aktiv_deutsch.png");
		imageMap.put("SELECT_MOTOR_PASSIVE", "Deutsch/Buttons/button_motorneuauswaehlen_passiv_deutsch.png");

		imageMap.put("STOP_ACTIVE", "Universal/Buttons/button_stop_schwarz_aktiv.png");
		imageMap.put("STOP_PASSIVE", "Universal/Buttons/button_stop_schwarz_passiv.png");
		imageMap.put("STOP_DISABLE", "Universal/Buttons/button_stop_grau_passiv.png");


		imageMap.put("T_SERVICE_ACTIVE", "Deutsch/Buttons/button_technischerservice_aktiv_deutsch.png");
		imageMap.put("T_SERVICE_PASSIVE", "Deutsch/Buttons/button_technischerservice_passiv_deutsch.png");


		imageMap.put("UP_ACTIVE", "Universal/Buttons/button_hoch_schwarz_aktiv.png");
		imageMap.put("UP_ACTIVE_RED", "Universal/Buttons/button_hoch_rot_aktiv.png");
		imageMap.put("UP_PASSIVE", "Universal/Buttons/button_hoch_schwarz_passiv.png");
		imageMap.put("UP_PASSIVE_RED", "Universal/Buttons/button_hoch_rot_passiv.png");
		imageMap.put("UP_DISABLE", "Universal/Buttons/button_hoch_grau_passiv.png");
		imageMap.put("UP_DISABLE_RED", "Universal/Buttons/button_hoch_rot_deaktiviert.png"); 
		
		
		imageMap.put("UPDATE_ACTIVE", "Deutsch/Buttons/button_starteupdate_aktiv_deutsch.png");
		imageMap.put("UPDATE_PASSIVE", "Deutsch/Buttons/button_starteupdate_passiv_deutsch.png");


		imageMap.put("PDF_ICON", "Universal/Icons/icon_pdf.png");

		imageMap.put("WLAN_OK", "Universal/Icons/icon_wlan_ok.png");
		imageMap.put("WLAN_NOK", "Universal/Icons/icon_wlan_fehler_rueckgabe.png");
		imageMap.put("WLAN_AWAY", "Universal/Icons/icon_wlan_beschraenkt.png");
		imageMap.put("WLAN_ERROR", "Universal/Icons/icon_wlan_fehler_netzwerk.png");

		// The M_ keys point to information pictures rather than to button states; no ButtonItem
		// built in this block reads them.
		imageMap.put("M_STANDARD", "Deutsch/Infobilder/standard_230V_deutsch.png");
		imageMap.put("M_SMI", "Deutsch/Infobilder/smi_deutsch.png");
		imageMap.put("M_WMS", "Deutsch/Infobilder/wms_komfort_deutsch.png");
		imageMap.put("M_TE", "Deutsch/Infobilder/2te_deutsch.png");
		imageMap.put("M_EWFS", "Deutsch/Infobilder/ewfs_wms_deutsch.png");

		
		//////////////// Buttons
		
		defaultButtons = new ArrayList<ButtonItem>();
		// All five lists are created before the first add below.
		ewfsButtons = new ArrayList<ButtonItem>();
		smiButtons = new ArrayList<ButtonItem>();
		wmsButtons = new ArrayList<ButtonItem>();
		tteButtons = new ArrayList<ButtonItem>();

		// The default list holds six buttons. The rotation and lock entries pass only two paths,
		// so their disabled path stays empty, and the stop button is the only one here that starts
		// in DISABLE.
		defaultButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, imageMap.get("ROTATION_RED"), imageMap.get("ROTATION")));
		defaultButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, imageMap.get("UP_ACTIVE"), imageMap.get("UP_PASSIVE"), imageMap.get("UP_DISABLE")));
		defaultButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, imageMap.get("PROG_ACTIVE"), imageMap.get("PROG_PASSIVE"), imageMap.get("PROG_DISABLE")));
		defaultButtons.add(new ButtonItem(ButtonItem.Representation.DISABLE, imageMap.get("STOP_ACTIVE"), imageMap.get("STOP_PASSIVE"), imageMap.get("STOP_DISABLE")));
		defaultButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, imageMap.get("LOCK_ACTIVE"), imageMap.get("LOCK_PASSIVE")));
		defaultButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, imageMap.get("DOWN_ACTIVE"), imageMap.get("DOWN_PASSIVE"), imageMap.get("DOWN_DISABLE")));

		// The ewfs list passes only active and passive paths, leaving every disabled path empty.
		// It is the only list that contains the SET button.
		ewfsButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, imageMap.get("PROG_ACTIVE"), imageMap.get("PROG_PASSIVE")));
		ewfsButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, imageMap.get("UP_ACTIVE"), imageMap.get("UP_PASSIVE")));
		ewfsButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, imageMap.get("SET_ACTIVE"), imageMap.get("SET_PASSIVE")));
		ewfsButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, imageMap.get("DOWN_ACTIVE"), imageMap.get("DOWN_PASSIVE")));

		// The first smi entry has empty active and passive paths, so index 0 exists in the list
		// while carrying no image.
		smiButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, "", ""));
		smiButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, imageMap.get("UP_ACTIVE"), imageMap.get("UP_PASSIVE")));
		smiButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, imageMap.get("PROG_ACTIVE"), imageMap.get("PROG_PASSIVE")));
		smiButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, imageMap.get("DOWN_ACTIVE"), imageMap.get("DOWN_PASSIVE")));

		// In the wms list the up, programming and down buttons start in DISABLE, each with a
		// disabled image, while the leading motor/controller toggle starts in PASSIVE.
		wmsButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, imageMap.get("MOTOR_CONTROLLER_ACTIVE"), imageMap.get("MOTOR_CONTROLLER_PASSIVE")));
		wmsButtons.add(new ButtonItem(ButtonItem.Representation.DISABLE, imageMap.get("UP_ACTIVE"), imageMap.get("UP_PASSIVE"), imageMap.get("UP_DISABLE")));
		wmsButtons.add(new ButtonItem(ButtonItem.Representation.DISABLE, imageMap.get("PROG_ACTIVE"), imageMap.get("PROG_PASSIVE"), imageMap.get("PROG_DISABLE")));
		wmsButtons.add(new ButtonItem(ButtonItem.Representation.DISABLE, imageMap.get("DOWN_ACTIVE"), imageMap.get("DOWN_PASSIVE"), imageMap.get("DOWN_DISABLE")));

		// Like smiButtons, this list begins with an entry whose paths are empty. It holds two down
		// buttons, the red variant before the black one, and its stop button starts in DISABLE.
		tteButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, "", ""));
		tteButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, imageMap.get("UP_ACTIVE"), imageMap.get("UP_PASSIVE"),imageMap.get("UP_DISABLE")));
		tteButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, imageMap.get("LOCK_ACTIVE"), imageMap.get("LOCK_PASSIVE")));
		tteButtons.add(new ButtonItem(ButtonItem.Representation.DISABLE, imageMap.get("STOP_ACTIVE"), imageMap.get("STOP_PASSIVE"),imageMap.get("STOP_DISABLE")));
		tteButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, imageMap.get("DOWN_ACTIVE_RED"), imageMap.get("DOWN_PASSIVE_RED"),imageMap.get("DOWN_DISABLE_RED")));
		tteButtons.add(new ButtonItem(ButtonItem.Representation.PASSIVE, imageMap.get("DOWN_ACTIVE"), imageMap.get("DOWN_PASSIVE"),imageMap.get("DOWN_DISABLE")));


	}

}
