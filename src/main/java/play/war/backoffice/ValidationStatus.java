/*
 * The verdict ValidatePurchase reports: Valid only for a confirmed purchase.
 */
package play.war.backoffice;

public enum ValidationStatus {
    Valid,
    NotValid
}
