/*
 * Mutable payment data that code in the package sets directly and reads back through the public
 * getters; no field is checked, so a field left unset reads as null, 0 or false.
 */
package branotia;

/** A payment to consent to; the package's code fills the fields directly. */
public class PaymentRequest {
    BankDetails selectedBank;
    OrderDetails orderDetails;
    PaymentType paymentType;
    long amount; // in minor units
    Currency currency;
    /**
     * Number of minor-unit digits: with amount 12345 and exponent 2, the tests expect the consent
     * to show 123.45.
     */
    int currencyExponent;
    String verifiedPhoneNumber, cardId, netBankingAccountId, netBankingAccountRef;
    /**
     * The tests expect a net banking request whose paymentMode is "login" to leave the account id
     * and the onboarding timestamp out of the consent body.
     */
    String bankTransactionId, bankCustomData, paymentMode;
    int bankTxnTimeout;
    boolean iframe;

    public BankDetails getSelectedBank() { return selectedBank; }
    public OrderDetails getOrderDetails() { return orderDetails; }
    public PaymentType getPaymentType() { return paymentType; }
    public long getAmount() { return amount; }
    public Currency getCurrency() { return currency; }
    public int getCurrencyExponent() { return currencyExponent; }
    public String getVerifiedPhoneNumber() { return verifiedPhoneNumber; }
    public String getCardId() { return cardId; }
    public String getNetBankingAccountId() { return netBankingAccountId; }
    public String getNetBankingAccountRef() { return netBankingAccountRef; }
    public String getBankTransactionId() { return bankTransactionId; }
    public String getBankCustomData() { return bankCustomData; }
    public int getBankTxnTimeout() { return bankTxnTimeout; }
    public String getPaymentMode() { return paymentMode; }
    public boolean hasIframe() { return iframe; }
}
