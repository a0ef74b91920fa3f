package play.war.backoffice;

/**
 * Told the server's verdict on a purchase, off the calling thread.
 */
public interface ValidatePurchaseListener {
    /**
     * orderId is the one passed to validatePurchase, so answers can be matched to requests.
     */
    void onValidatePurchase(String orderId, ValidationStatus status);
}
