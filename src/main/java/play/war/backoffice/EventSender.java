/*
 * Builds each analytics event as a CustomParams with a shared header and passes it to
 * EventController.sendEvent. The header comes from event(): a fresh order number, the current
 * time, the session id that SessionManager pushes in through setSessionId, and the install's
 * identity from DeviceInfoHelper. The public methods add their own fields on top of that header.
 */
package play.war.backoffice;

import play.war.backoffice.net.requests.OrderId;
import play.war.backoffice.utilities.ReferrerReceiver;

/**
 * Builds each event's parameters and hands them to EventController, which queues and sends them.
 */
public class EventSender {

    private DeviceInfoHelper deviceInfoHelper;
    private EventController eventController;
    /**
     * Null until SessionManager sets it; JSONObject.put with a null value removes the key, so
     * events built then carry no sessionId field at all.
     */
    private String sessionId;

    public EventSender(DeviceInfoHelper deviceInfoHelper, EventController eventController) {
        this.deviceInfoHelper = deviceInfoHelper;
        this.eventController = eventController;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Calls OrderId.next for every event built, so each one consumes and persists its own order
     * number.
     */
    private CustomParams event(String name) {
        return new CustomParams()
                .put("event", name)
                .put("orderId", OrderId.next())
                .put("time", System.currentTimeMillis())
                .put("sessionId", sessionId)
                .put("installUID", deviceInfoHelper.installUID())
                .put("packageName", deviceInfoHelper.clientPackageName())
                .put("backOfficeId", deviceInfoHelper.backOfficeId());
    }

    public void sendAppOpen() {
        eventController.sendEvent(event("app_open"));
    }

    public void sendEvent(String eventName, CustomParams params) {
        CustomParams event = event("custom").put("name", eventName);
        if (params != null) {
            // The caller's parameters nest as one JSON object under params instead of being merged
            // into the header, so a caller key such as time cannot overwrite a header field.
            event.put("params", params.json);
        }
        eventController.sendEvent(event);
    }

    public void purchase(double price, String currency, String productId, String transactionId) {
        eventController.sendEvent(event("purchase")
                .put("price", price)
                .put("currency", currency)
                .put("productId", productId)
                .put("transactionId", transactionId));
    }

    public void sendUpdateSettings() {
        OptionStorage optionStorage = deviceInfoHelper.getOptionStorage();
        eventController.sendEvent(event("update_settings")
                .put("referrer", optionStorage.get(ReferrerReceiver.KEY))
                .put("trackerId", optionStorage.getTrackerId())
                .put("pushToken", optionStorage.getPushToken()));
    }
}
