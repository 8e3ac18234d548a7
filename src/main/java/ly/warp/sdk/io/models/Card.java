/*
 * Reads a saved card's token, number and holder from JSON. A missing key, or a null object, leaves
 * that field "".
 */
package ly.warp.sdk.io.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A saved payment card of the logged customer; every field is a string defaulting to "".
 */
public class Card implements Serializable {

    private static final long serialVersionUID = -4754964462459705285L;
    private static final String TOKEN = "token";
    private static final String CARD_NUMBER = "card_number";
    private static final String CARDHOLDER = "cardholder";

    private String token = "";
    private String cardNumber = "";
    private String cardholder = "";

    /**
     * Given {"token":"tok-2"}, the token is "tok-2" and the number and holder stay "".
     */
    public Card(JSONObject json) {
        if (json != null) {
            token = json.optString(TOKEN);
            cardNumber = json.optString(CARD_NUMBER);
            cardholder = json.optString(CARDHOLDER);
        }
    }

    public String getToken() {
        return token;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardholder() {
        return cardholder;
    }
}
