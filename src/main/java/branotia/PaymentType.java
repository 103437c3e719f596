package branotia;

// PaymentConsentBuilder switches on the ordinal, so this order is fixed.
public enum PaymentType { CREDIT_CARD, DEBIT_CARD, NET_BANKING }
