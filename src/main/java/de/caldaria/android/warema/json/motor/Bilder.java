/*
 * Maps one JSON object onto fields through Gson's @SerializedName keys, so each JSON key must
 * match the quoted name exactly or its field is left unset. The strings come as German and English
 * triples (Passiv, Aktiv, Deaktiviert), plus befehlTouchDown and befehlTouchUp, each with a
 * Gedreht twin, alongside four Integer fields. The getters and setters only read and write their
 * one field. Because the class is Serializable, an instance can go through Java object
 * serialization together with its additionalProperties map, and that requires every value put into
 * the map to be serializable as well.
 */
package de.caldaria.android.warema.json.motor;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Bilder implements Serializable {

    /**
     * Gson fills these from the JSON. A key missing from the JSON leaves its field null, because
     * every field here is a reference type with no initializer except additionalProperties.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("nameDeutschPassiv")
    private String nameDeutschPassiv;
    @SerializedName("nameDeutschAktiv")
    private String nameDeutschAktiv;
    @SerializedName("nameDeutschDeaktiviert")
    private String nameDeutschDeaktiviert;
    @SerializedName("nameEnglischPassiv")
    private String nameEnglischPassiv;
    @SerializedName("nameEnglischAktiv")
    private String nameEnglischAktiv;
    @SerializedName("nameEnglischDeaktiviert")
    private String nameEnglischDeaktiviert;
    @SerializedName("befehlTouchDown")
    private String befehlTouchDown;
    @SerializedName("befehlTouchDownGedreht")
    private String befehlTouchDownGedreht;
    @SerializedName("befehlTouchUp")
    private String befehlTouchUp;
    @SerializedName("befehlTouchUpGedreht")
    private String befehlTouchUpGedreht;
    /**
     * The four fields from here on are Integer rather than int, so an absent key stays null.
     * Callers must check for null before unboxing, or a NullPointerException follows.
     */
    @SerializedName("naechsterSchritt")
    private Integer naechsterSchritt;
    @SerializedName("zurueckZumMenu")
    private Integer zurueckZumMenu;
    @SerializedName("zurueckZurAntriebsInfo")
    private Integer zurueckZurAntriebsInfo;
    @SerializedName("automatischFortsetzen")
    private Integer automatischFortsetzen;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The nameDeutschPassiv
     */
    public String getNameDeutschPassiv() {
        // Each language has its own field and this class does no language selection, unlike
        // MotorJson.getTitle, so the caller decides which getter to use.
        return nameDeutschPassiv;
    }

    /**
     * @param nameDeutschPassiv The nameDeutschPassiv
     */
    public void setNameDeutschPassiv(String nameDeutschPassiv) {
        this.nameDeutschPassiv = nameDeutschPassiv;
    }

    /**
     * @return The nameDeutschAktiv
     */
    public String getNameDeutschAktiv() {
        return nameDeutschAktiv;
    }

    /**
     * @param nameDeutschAktiv The nameDeutschAktiv
     */
    public void setNameDeutschAktiv(String nameDeutschAktiv) {
        this.nameDeutschAktiv = nameDeutschAktiv;
    }

    /**
     * @return The nameEnglischPassiv
     */
    public String getNameEnglischPassiv() {
        return nameEnglischPassiv;
    }

    /**
     * @param nameEnglischPassiv The nameEnglischPassiv
     */
    public void setNameEnglischPassiv(String nameEnglischPassiv) {
        this.nameEnglischPassiv = nameEnglischPassiv;
    }

    /**
     * @return The nameEnglischAktiv
     */
    public String getNameEnglischAktiv() {
        return nameEnglischAktiv;
    }

    /**
     * @param nameEnglischAktiv The nameEnglischAktiv
     */
    public void setNameEnglischAktiv(String nameEnglischAktiv) {
        this.nameEnglischAktiv = nameEnglischAktiv;
    }

    /**
     * @return The befehlTouchDown
     */
    public String getBefehlTouchDown() {
        // Returned as stored. The Gedreht variant sits in its own field, and nothing in this class
        // chooses between the two.
        return befehlTouchDown;
    }

    /**
     * @param befehlTouchDown The befehlTouchDown
     */
    public void setBefehlTouchDown(String befehlTouchDown) {
        this.befehlTouchDown = befehlTouchDown;
    }

    /**
     * @return The befehlTouchUp
     */
    public String getBefehlTouchUp() {
        return befehlTouchUp;
    }

    /**
     * @param befehlTouchUp The befehlTouchUp
     */
    public void setBefehlTouchUp(String befehlTouchUp) {
        this.befehlTouchUp = befehlTouchUp;
    }

    /**
     * @return The naechsterSchritt
     */
    public Integer getNaechsterSchritt() {
        // Null here means the key was absent from the JSON or explicitly null, so the two cases
        // cannot be told apart.
        return naechsterSchritt;
    }

    /**
     * @param naechsterSchritt The naechsterSchritt
     */
    public void setNaechsterSchritt(Integer naechsterSchritt) {
        this.naechsterSchritt = naechsterSchritt;
    }

    /**
     * @return The zurueckZumMenu
     */
    public Integer getZurueckZumMenu() {
        return zurueckZumMenu;
    }

    /**
     * @param zurueckZumMenu The zurueckZumMenu
     */
    public void setZurueckZumMenu(Integer zurueckZumMenu) {
        this.zurueckZumMenu = zurueckZumMenu;
    }

    /**
     * @return The automatischFortsetzen
     */
    public Integer getAutomatischFortsetzen() {
        return automatischFortsetzen;
    }

    /**
     * @param automatischFortsetzen The automatischFortsetzen
     */
    public void setAutomatischFortsetzen(Integer automatischFortsetzen) {
        this.automatischFortsetzen = automatischFortsetzen;
    }

    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, not a copy, so entries added through it change this object and are
        // written out with it by Java serialization.
        return additionalProperties;
    }

    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        // Replaces the reference outright; passing null makes getAdditionalProperties return null
        // from then on.
        this.additionalProperties = additionalProperties;
    }

    /**
     * @return The nameDeutschDeaktiviert
     */
    public String getNameDeutschDeaktiviert() {
        return nameDeutschDeaktiviert;
    }

    /**
     * @param nameDeutschDeaktiviert The nameDeutschDeaktiviert
     */
    public void setNameDeutschDeaktiviert(String nameDeutschDeaktiviert) {
        this.nameDeutschDeaktiviert = nameDeutschDeaktiviert;
    }

    /**
     * @return The nameEnglischDeaktiviert
     */
    public String getNameEnglischDeaktiviert() {
        return nameEnglischDeaktiviert;
    }

    /**
     * @param nameEnglischDeaktiviert The nameEnglischDeaktiviert
     */
    public void setNameEnglischDeaktiviert(String nameEnglischDeaktiviert) {
        this.nameEnglischDeaktiviert = nameEnglischDeaktiviert;
    }

    /**
     * @return The befehlTouchDownGedreht
     */
    public String getBefehlTouchDownGedreht() {
        return befehlTouchDownGedreht;
    }

    /**
     * @param befehlTouchDownGedreht The befehlTouchDownGedreht
     */
    public void setBefehlTouchDownGedreht(String befehlTouchDownGedreht) {
        this.befehlTouchDownGedreht = befehlTouchDownGedreht;
    }

    /**
     * @return The befehlTouchUpGedreht
     */
    public String getBefehlTouchUpGedreht() {
        return befehlTouchUpGedreht;
    }

    /**
     * @param befehlTouchUpGedreht The befehlTouchUpGedreht
     */
    public void setBefehlTouchUpGedreht(String befehlTouchUpGedreht) {
        this.befehlTouchUpGedreht = befehlTouchUpGedreht;
    }

    /**
     * @return The zurueckZurAntriebsInfo
     */
    public Integer getZurueckZurAntriebsInfo() {
        return zurueckZurAntriebsInfo;
    }

    /**
     * @param zurueckZurAntriebsInfo The zurueckZurAntriebsInfo
     */
    public void setZurueckZurAntriebsInfo(Integer zurueckZurAntriebsInfo) {
        this.zurueckZurAntriebsInfo = zurueckZurAntriebsInfo;
    }

}
