/*
 * Holds the order id that the tests expect quoted in the consent text.
 */
package branotia;

public class OrderDetails {
    private final String orderId;

    public OrderDetails(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() { return orderId; }
}
