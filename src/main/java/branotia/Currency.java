/*
 * Lists the supported currencies, each with its numeric code as text.
 */
package branotia;

public enum Currency {
    INR("356"); // ISO 4217 numeric code

    private final String code;

    Currency(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
