/*
 * Posts the purchase receipt, its signature and order id with the install's identity to the
 * server's validate path, and turns the answer into a ValidationStatus for the listener on
 * whichever thread HTTPRequest calls back on.
 */
package play.war.backoffice.utilities;

import org.json.JSONObject;

import play.war.backoffice.DeviceInfoHelper;
import play.war.backoffice.ValidatePurchaseListener;
import play.war.backoffice.ValidationStatus;
import play.war.backoffice.net.HTTPRequest;
import play.war.backoffice.net.ResponseListener;

/**
 * Asks the server whether a purchase is genuine. Anything but a 200 answer with status Valid is
 * NotValid.
 */
public class ValidatePurchase {

    public void validatePurchase(DeviceInfoHelper deviceInfoHelper, final String orderId, String originJson, String signature, final ValidatePurchaseListener listener) {
        try {
            JSONObject json = new JSONObject();
            json.put("installUID", deviceInfoHelper.installUID());
            json.put("packageName", deviceInfoHelper.clientPackageName());
            json.put("orderId", orderId);
            json.put("originJson", originJson);
            json.put("signature", signature);

            HTTPRequest.sendValidatePost(json.toString(), new ResponseListener() {
                @Override
                public void response(String body, int code) {
                    ValidationStatus status = ValidationStatus.NotValid;
                    try {
                        // Code 200 with body {"status":"Valid"} gives Valid; a 200 with any other
                        // status, any other code, or -1 keeps NotValid, and the && skips parsing
                        // unless the code is 200. A body that isn't JSON throws here and is
                        // logged.
                        if (code == 200 && "Valid".equals(new JSONObject(body).optString("status"))) {
                            status = ValidationStatus.Valid;
                        }
                    } catch (Exception e) {
                        Log.log("[ValidatePurchase][response] error = " + e.getMessage());
                    }
                    listener.onValidatePurchase(orderId, status);
                }
            });
        } catch (Exception e) {
            Log.warning("[ValidatePurchase][validatePurchase] Exception!");
            // A failure while building the request still answers the listener, with NotValid.
            listener.onValidatePurchase(orderId, ValidationStatus.NotValid);
        }
    }
}
