/*
 * Maps one element of MotorJson's schritte list from JSON through Gson's @SerializedName keys.
 * Each step holds German and English titel and informationsbild strings, a separate titel, the
 * Integer links vorherigerSchritt and naechsterSchritt, a list of Bilder, a list of string maps in
 * texte, and a gesperrtBisBildTouchUp string array. Unlike MotorJson, it does no language
 * selection, so callers pick the Deutsch or Englisch getter themselves. Getters return the stored
 * references, so a caller that modifies a returned list, map or array modifies this step.
 */
package de.caldaria.android.warema.json.motor;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Schritte implements Serializable {

    @SerializedName("schrittId")
    private Integer schrittId;
    @SerializedName("templateId")
    private Integer templateId;
    @SerializedName("titelDeutsch")
    private String titelDeutsch;
    @SerializedName("titelEnglisch")
    private String titelEnglisch;
    /**
     * Integer rather than int, so a missing key stays null. Nothing in this class checks that the
     * value matches an existing schrittId.
     */
    @SerializedName("vorherigerSchritt")
    private Integer vorherigerSchritt;
    @SerializedName("naechsterSchritt")
    private Integer naechsterSchritt;
    /**
     * bilder and texte start as empty ArrayLists, so when the JSON omits these keys the getters
     * return empty lists. The string and array fields have no such default and stay null.
     */
    @SerializedName("bilder")
    private List<Bilder> bilder = new ArrayList<>();
    /**
     * Each JSON object in the texte array becomes one map from its keys to string values.
     */
    @SerializedName("texte")
    private List<Map<String, String>> texte = new ArrayList<>();
    @SerializedName("informationsbildDeutsch")
    private String informationsbildDeutsch;
    @SerializedName("informationsbildEnglisch")
    private String informationsbildEnglisch;
    /**
     * Has no initializer, so unlike the lists it is null when the key is absent; check for null
     * before iterating.
     */
    @SerializedName("gesperrtBisBildTouchUp")
    private String[] gesperrtBisBildTouchUp;
    /**
     * Not annotated, so Gson binds it only to a key named additionalProperties; it begins as an
     * empty HashMap.
     */
    private Map<String, Object> additionalProperties = new HashMap<>();
    /**
     * A separate titel key, independent of titelDeutsch and titelEnglisch; no code here fills one
     * from the others.
     */
    @SerializedName("titel")
    private String titel;

    /**
     * @return The templateId
     */
    public Integer getTemplateId() {
        return templateId;
    }

    /**
     * @param templateId The templateId
     */
    public void setTemplateId(Integer templateId) {
        this.templateId = templateId;
    }

    /**
     * @return The schrittId
     */
    public Integer getSchrittId() {
        return schrittId;
    }

    /**
     * @param schrittId The schrittId
     */
    public void setSchrittId(Integer schrittId) {
        this.schrittId = schrittId;
    }

    /**
     * @return The titelDeutsch
     */
    public String getTitelDeutsch() {
        return titelDeutsch;
    }

    /**
     * @param titelDeutsch The titelDeutsch
     */
    public void setTitelDeutsch(String titelDeutsch) {
        this.titelDeutsch = titelDeutsch;
    }

    /**
     * @return The titelEnglisch
     */
    public String getTitelEnglisch() {
        return titelEnglisch;
    }

    /**
     * @param titelEnglisch The titelEnglisch
     */
    public void setTitelEnglisch(String titelEnglisch) {
        this.titelEnglisch = titelEnglisch;
    }

    /**
     * @return The vorherigerSchritt
     */
    public Integer getVorherigerSchritt() {
        return vorherigerSchritt;
    }

    /**
     * @param vorherigerSchritt The vorherigerSchritt
     */
    public void setVorherigerSchritt(Integer vorherigerSchritt) {
        this.vorherigerSchritt = vorherigerSchritt;
    }

    /**
     * @return The naechsterSchritt
     */
    public Integer getNaechsterSchritt() {
        return naechsterSchritt;
    }

    /**
     * @param naechsterSchritt The naechsterSchritt
     */
    public void setNaechsterSchritt(Integer naechsterSchritt) {
        this.naechsterSchritt = naechsterSchritt;
    }

    /**
     * @return The bilder
     */
    public List<Bilder> getBilder() {
        return bilder;
    }

    /**
     * @param bilder The bilder
     */
    public void setBilder(List<Bilder> bilder) {
        this.bilder = bilder;
    }

    /**
     * @return The texte
     */
    public List<Map<String, String>> getTexte() {
        return texte;
    }

    /**
     * @param texte The texte
     */
    public void setTexte(List<Map<String, String>> texte) {
        this.texte = texte;
    }

    /**
     * @return The titel
     */
    public String getTitel() {
        return titel;
    }

    /**
     * @param titel The titel
     */
    public void setTitel(String titel) {
        this.titel = titel;
    }

    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    /**
     * @return The informationsbildDeutsch
     */
    public String getInformationsbildDeutsch() {
        return informationsbildDeutsch;
    }

    /**
     * @param informationsbildDeutsch The informationsbildDeutsch
     */
    public void setInformationsbildDeutsch(String informationsbildDeutsch) {
        this.informationsbildDeutsch = informationsbildDeutsch;
    }

    /**
     * @return The informationsbildEnglisch
     */
    public String getInformationsbildEnglisch() {
        return informationsbildEnglisch;
    }

    /**
     * @param informationsbildEnglisch The informationsbildEnglisch
     */
    public void setInformationsbildEnglisch(String informationsbildEnglisch) {
        this.informationsbildEnglisch = informationsbildEnglisch;
    }

    /**
     * @return The gesperrtBisBildTouchUp
     */
    public String[] getGesperrtBisBildTouchUp() {
        return gesperrtBisBildTouchUp;
    }

    /**
     * @param gesperrtBisBildTouchUp The gesperrtBisBildTouchUp
     */
    public void setGesperrtBisBildTouchUp(String[] gesperrtBisBildTouchUp) {
        // Stores the given array itself, so later writes to that array show through
        // getGesperrtBisBildTouchUp.
        this.gesperrtBisBildTouchUp = gesperrtBisBildTouchUp;
    }

}
