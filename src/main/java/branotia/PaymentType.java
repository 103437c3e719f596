/*
 * The three payment kinds; ConsentJsonHelper sends the constant's name as payment_type.
 */
package branotia;

public enum PaymentType { CREDIT_CARD, DEBIT_CARD, NET_BANKING }
