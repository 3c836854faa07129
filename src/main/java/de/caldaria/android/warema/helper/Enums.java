/*
 * Groups the enums used across the app. Most of them wrap a fixed protocol string in a public
 * value field, with a static byCode that simply returns that field.
 */
package de.caldaria.android.warema.helper;

public class Enums {



    public enum RecycleSearchRow{
        MOTOR, FILE;
    }


    public enum RecycleSearchTab{
        MANUFACTURER, NUMBER, NON;


    }

    /**
     * Each letter maps to "<letter>:1"; for example, byCode(C) returns "C:1".
     */
    public enum ActivationCommand {
        A("A:1"),
        B("B:1"),
        C("C:1"),
        D("D:1"),
        E("E:1"),
        F("F:1"),
        G("G:1"),
        H("H:1");

        public String value;

        ActivationCommand(String value) {
            this.value = value;
        }

        public static String byCode(ActivationCommand activationCommand) {
            return activationCommand.value;
        }
    }

    /**
     * Mirrors ActivationCommand with the suffix ":0".
     */
    public enum DeactivationCommand {
        A("A:0"),
        B("B:0"),
        C("C:0"),
        D("D:0"),
        E("E:0"),
        F("F:0"),
        G("G:0"),
        H("H:0");

        public String value;

        DeactivationCommand(String value) {
            this.value = value;
        }

        public static String byCode(DeactivationCommand command) {
            return command.value;
        }
    }

    /**
     * Equals the eight DeactivationCommand values in declaration order, joined by "#".
     */
    public static String deactivationCommandComplet = "A:0#B:0#C:0#D:0#E:0#F:0#G:0#H:0";

    /**
     * The value strings are not always the constant names; DATA maps to "Data".
     */
    public enum AttributeType {
        MAC("MAC"),
        DATA("Data"),
        IP("IP");

        public String value;

        AttributeType(String value) {
            this.value = value;
        }

        public static String byCode(AttributeType type) {
            return type.value;
        }
    }

    public enum RequestType {
        POLLING("polling"),
        SEND("send"),
        STOP("stop");

        public String value;

        RequestType(String value) {
            this.value = value;
        }

        public static String byCode(RequestType requestType) {
            return requestType.value;
        }
    }

    /**
     * Modes map to the numeric strings "1" to "3", not to their names.
     */
    public enum Mode {
        STANDARD("1"),
        WMS("2"),
        SMARTPHONE("3");

        public String value;

        Mode(String value) {
            this.value = value;
        }

        public static String byCode(Mode mode) {
            return mode.value;
        }
    }

    public enum Status {
        DENY("deny"),
        FREE("free"),
        BUSY("busy"),
        LIMITED("limited");

        public String value;

        Status(String value) {
            this.value = value;
        }

        public static final String byCode(Status s) {
            return s.value;
        }
    }


}
