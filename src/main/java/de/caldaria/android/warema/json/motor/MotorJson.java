/*
 * Represents one motor entry that Gson fills from JSON and that the app handles as an Item, and it
 * reports false for isSectionItem. Display strings are chosen at call time from the
 * R.string.language resource: "en" picks the English fields, "de" the German ones, and any other
 * value gives null. getTitlecomplett joins the manufacturer and the title with " - ". clone makes
 * a shallow copy, so the copy shares the artikelnummer array, the schritte list and the property
 * map with the original.
 */
package de.caldaria.android.warema.json.motor;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.data.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MotorJson implements Item, Cloneable, Serializable {

    @SerializedName("motorId")
    private Integer motorId;
    @SerializedName("motorNameDeutsch")
    private String motorNameDeutsch;
    @SerializedName("motorNameEnglisch")
    private String motorNameEnglisch;
    @SerializedName("artikelnummer")
    private String[] artikelnummer;
    /**
     * Starts as an empty ArrayList so a newly constructed object has a usable list. Gson builds
     * each Schritte element from the schritte JSON array.
     */
    @SerializedName("schritte")
    private List<Schritte> schritte = new ArrayList<>();
    @SerializedName("motorHerstellerDeutsch")
    private String motorHerstellerDeutsch;
    @SerializedName("motorHerstellerEnglisch")
    private String motorHerstellerEnglisch;
    private Map<String, Object> additionalProperties = new HashMap<>();
    /**
     * Stored apart from the artikelnummer array and changed only through setArtikelnummerString;
     * nothing here builds it from the array, so the two can differ.
     */
    private String artikelnummerString;
    private String titlecomplett;


    @Override
    public boolean isSectionItem() {
        return false;
    }

    /**
     * @return The motorId
     */
    public Integer getMotorId() {
        return motorId;
    }

    /**
     * @param motorId The motorId
     */
    public void setMotorId(Integer motorId) {
        this.motorId = motorId;
    }

    /**
     * @return The motorNameDeutsch
     */
    public String getMotorNameDeutsch() {
        return motorNameDeutsch;
    }

    /**
     * @param motorNameDeutsch The motorNameDeutsch
     */
    public void setMotorNameDeutsch(String motorNameDeutsch) {
        this.motorNameDeutsch = motorNameDeutsch;
    }

    /**
     * @return The motorNameEnglisch
     */
    public String getMotorNameEnglisch() {
        return motorNameEnglisch;
    }

    /**
     * @param motorNameEnglisch The motorNameEnglisch
     */
    public void setMotorNameEnglisch(String motorNameEnglisch) {
        this.motorNameEnglisch = motorNameEnglisch;
    }

    /**
     * @return The artikelnummer
     */
    @Override
    public String[] getArtikelnummer() {
        return artikelnummer;
    }

    /**
     * @param artikelnummer The artikelnummer
     */
    public void setArtikelnummer(String[] artikelnummer) {
        this.artikelnummer = artikelnummer;
    }

    /**
     * @return The schritte
     */
    public List<Schritte> getSchritte() {
        return schritte;
    }

    /**
     * @param schritte The schritte
     */
    public void setSchritte(List<Schritte> schritte) {
        this.schritte = schritte;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    @Override
    public String getArtikelnummerString() {
        return artikelnummerString;
    }

    @Override
    public void setArtikelnummerString(String arikelnummerString ) {
        this.artikelnummerString = arikelnummerString;
    }

    @Override
    public String getTitle(Context context) {
        String title;
        // The resource is looked up again for each test. For example, a value of "de" fails the
        // first test and returns motorNameDeutsch, while "fr" fails both and returns null.
        if (context.getResources().getString(R.string.language).equals("en"))
            title = motorNameEnglisch;
        else if (context.getResources().getString(R.string.language).equals("de"))
            title = motorNameDeutsch;
        else
            title = null;

        return title;
    }

    @Override
    public Item clone() {
        try {
            // Object.clone copies the fields by reference, so changing the clone's schritte list,
            // artikelnummer array or additionalProperties map also changes the original.
            return (Item) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The class implements Cloneable, so super.clone does not throw here and this return is
        // reached only in theory.
        return null;
    }

    public String getMotorHersteller(Context context) {
        String sMotorHersteller;
        // Uses the same language switch as getTitle, applied to the manufacturer fields instead.
        if (context.getResources().getString(R.string.language).equals("en"))
            sMotorHersteller = motorHerstellerEnglisch;
        else if (context.getResources().getString(R.string.language).equals("de"))
            sMotorHersteller = motorHerstellerDeutsch;
        else
            sMotorHersteller = null;

        return sMotorHersteller;
    }

    @Override
    public String getTitlecomplett(Context context) {
        // Java string concatenation turns a null part into the text null. With manufacturer "A"
        // and title "B" the result is "A - B", but for a language other than en or de it is "null
        // - null".
        return  getMotorHersteller( context) + " - " + getTitle( context);
    }

    public void setTitlecomplett(String titlecomplett) {
        this.titlecomplett = titlecomplett;
    }

}
