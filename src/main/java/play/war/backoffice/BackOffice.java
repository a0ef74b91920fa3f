/*
 * Static entry point of the SDK. The first appOpen builds one shared instance, and the public
 * calls after it hand their work to a single-thread executor, so events, setting changes and
 * validations run one at a time in submission order. Calls made before appOpen only log a warning
 * or return a marker string. Initialization queues setup of the event controller, order ids and
 * device info ahead of the session open and app-open event. It then marks the instance initialized
 * and notifies the listener on the main thread. Setting changes that report a new value trigger an
 * update-settings event two seconds later.
 */
package play.war.backoffice;

import android.content.Context;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import play.war.backoffice.net.requests.OrderId;
import play.war.backoffice.utilities.Configuration;
import play.war.backoffice.utilities.Log;
import play.war.backoffice.utilities.ReferrerReceiver;
import play.war.backoffice.utilities.ValidatePurchase;

public final class BackOffice {

    /**
     * Null until the first appOpen with a non-null context; every public entry point checks it
     * before use.
     */
    private static BackOffice instance;
    /**
     * Static, so it can be set before or after appOpen; it is read on the executor thread when an
     * app-open task finishes.
     */
    private static BackOfficeListener listener;
    /**
     * Volatile because it is written on the executor thread and read by isInitialized and
     * getInstallUID on caller threads.
     */
    private volatile boolean initialized;

    public static void appOpen(Context context, String packageName) {
        // Delegates with a null backOfficeId.
        appOpen(context, packageName, null);
    }

    /**
     * initialize sdk, create object from class BackOffice
     */
    public static synchronized void appOpen(Context context, String packageName, String backOfficeId) {

        // A null context is ignored without a log, and the SDK stays uninitialized.
        if (context == null) {
            return;
        }
        if (instance == null) {
            instance = new BackOffice(context, packageName, backOfficeId);
            instance.internalAppOpen();
        } else {
            // Repeat calls keep the existing objects and their original package name and id; they
            // only queue another session open and app-open event.
            instance.sendInitialize();
        }
    }

    public static void setListener(BackOfficeListener l) {
        listener = l;
    }

    /**
     * Single worker thread: tasks run strictly in submission order, so the setup queued by
     * internalAppOpen completes before any later event task.
     */
    private ExecutorService service;
    private EventController eventController;
    private EventSender eventSender;
    private DeviceInfoHelper deviceInfoHelper;
    private OptionStorage optionStorage;
    private Context context;
    private ValidatePurchase validationPurchase;


    public static void purchase(final double price, final String currency, final String productId) {
        if (instance == null) {
            Log.warning("[BackOffice][purchase] Error: before sending an event, you need to call the method \"appOpen\"");
            return;
        }
        // The session is validated before the purchase is sent; this overload passes a null
        // transaction id.
        instance.service.submit(new Runnable() {
            @Override
            public void run() {
                SessionManager.getInstance().externalValidate();
                instance.eventSender.purchase(price, currency, productId, null);
            }
        });
    }

    public static void purchase(final double price, final String currency, final String productId, final String transactionId) {
        if (instance == null) {
            Log.warning("[BackOffice][purchase] Error: before sending an event, you need to call the method \"appOpen\"");
            return;
        }
        instance.service.submit(new Runnable() {
            @Override
            public void run() {
                SessionManager.getInstance().externalValidate();
                instance.eventSender.purchase(price, currency, productId, transactionId);
            }
        });
    }

    /**
     * Outcomes: a null listener is logged with no callback; JSON without orderId reports NotValid
     * with a null order id; a null signature reports NotValid with the order id; otherwise
     * validation is delegated.
     */
    public static void validatePurchase(final String originJson, final String signature, final ValidatePurchaseListener listener) {
        try {

            if (instance == null) {
                Log.warning("[BackOffice][validatePurchase] Error: before validation, you need to call the method \"appOpen\"");
                return;
            }

            instance.service.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (listener == null) {
                            Log.warning("[BackOffice][validatePurchase] Error, listener is null!");
                            return;
                        }

                        // Malformed JSON throws here and is caught below, so the listener receives
                        // no callback in that case.
                        JSONObject json = new JSONObject(originJson);
                        if (!json.has("orderId")) {
                            Log.warning("[BackOffice][validatePurchase] Error, originJson hasn't orderId key!");
                            listener.onValidatePurchase(null, ValidationStatus.NotValid);
                            return;
                        }

                        String orderId = json.getString("orderId");

                        if (originJson == null) {
                            Log.warning("[BackOffice][validatePurchase] Error, listener is null!");
                            listener.onValidatePurchase(orderId, ValidationStatus.NotValid);
                            return;
                        }

                        if (signature == null) {
                            Log.warning("[BackOffice][validatePurchase] Error, signature is null!");
                            listener.onValidatePurchase(orderId, ValidationStatus.NotValid);
                            return;
                        }

                        // internalValidatePurchase parses the JSON again to get the order id it
                        // reports.
                        instance.internalValidatePurchase(originJson, signature, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.warning("[BackOffice][validatePurchase] Exception!");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.warning("[BackOffice][validatePurchase] Exception!");
        }
    }

    public static void setGameUserId(final String userId) {
        if (instance == null) {
            Log.warning("[BackOffice][setGameUserId] Error: you need to call the method \"appOpen\"");
            return;
        }
        instance.service.submit(new Runnable() {
            @Override
            public void run() {
                // A null id is ignored and the current id is kept.
                if (userId == null) {
                    return;
                }
                // First id: store it and flush saved events, which EventController holds back
                // until a game user id exists.
                if (instance.deviceInfoHelper.getGameUserId() == null || instance.deviceInfoHelper.getGameUserId().isEmpty()) {
                    instance.deviceInfoHelper.setGameUserId(userId);
                    instance.eventController.trySendEvent();
                } else if (!instance.deviceInfoHelper.getGameUserId().equalsIgnoreCase(userId)) {
                    SessionManager.getInstance().stop();
                    instance.deviceInfoHelper.setGameUserId(userId);
                    instance.eventSender.sendAppOpen();
                    SessionManager.getInstance().restart();
                }
            }
        });
    }

    public static void setReferrer(final String referrer) {
        if (instance == null) {
            Log.warning("[BackOffice][setReferrer] Error: you need to call the method \"appOpen\"");
            return;
        }
        instance.service.submit(new Runnable() {
            @Override
            public void run() {
                // The settings update is sent only when the store call returns true; tracker id
                // and push token follow the same rule.
                if (ReferrerReceiver.setReferrer(instance.context, referrer)) {
                    instance.sendUpdateSettings();
                }
            }
        });
    }

    public static void setTrackerId(final String trackerId) {
        if (instance == null) {
            Log.warning("[BackOffice][setTrackerId] Error: you need to call the method \"appOpen\"");
            return;
        }
        instance.service.submit(new Runnable() {
            @Override
            public void run() {
                if (instance.optionStorage.setTrackerId(trackerId)) {
                    instance.sendUpdateSettings();
                }
            }
        });
    }

    public static void setPushToken(final String token) {
        if (instance == null) {
            Log.warning("[BackOffice][setPushToken] Error: you need to call the method \"appOpen\"");
            return;
        }
        instance.service.submit(new Runnable() {
            @Override
            public void run() {
                if (instance.optionStorage.setPushToken(token)) {
                    instance.sendUpdateSettings();
                }
            }
        });
    }

    public static void sendEvent(final String eventName) {
        sendEvent(eventName, null);
    }

    /**
     * params may be null, as the one-argument overload passes; the session is validated before the
     * event is sent.
     */
    public static void sendEvent(final String eventName, final CustomParams params) {
        if (instance == null) {
            Log.warning("[BackOffice][sendEvent] Error: before sending an event, you need to call the method \"appOpen\"");
            return;
        }
        instance.service.submit(new Runnable() {
            @Override
            public void run() {
                SessionManager.getInstance().externalValidate();
                instance.eventSender.sendEvent(eventName, params);
            }

        });
    }

    public static void setLogEnable(boolean enable) {
        // Applied at once on the caller's thread, not through the executor.
        Log.enableLogs = enable;
    }

    /**
     * Never throws: returns "sdk_is_not_initialized" before appOpen, "sdk_is_not_ready" until the
     * first app-open task sets initialized, and "error_in_sdk" on an exception.
     */
    public static String getInstallUID() {
        try {
            if (instance == null) {
                Log.warning("[BackOffice][getInstallUID] Error: you need to call the method \"appOpen\"");
                return "sdk_is_not_initialized";
            }
            if (!isInitialized()) {
                return "sdk_is_not_ready";
            }
            return instance.deviceInfoHelper.installUID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "error_in_sdk";
    }

    public static boolean isInitialized() {
        try {
            if (instance == null) {
                return false;
            }
            return instance.initialized;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs on the appOpen caller's thread. deviceInfoHelper and eventController are built before
     * eventSender because it takes both, and SessionManager gets the sender before any queued task
     * uses it.
     */
    private BackOffice(Context context, String packageName, String backOfficeId) {
        this.context = context;
        service = Executors.newSingleThreadExecutor();
        eventController = new EventController();
        optionStorage = new OptionStorage(context);
        deviceInfoHelper = new DeviceInfoHelper(context, optionStorage, packageName, backOfficeId);
        Configuration.getInstance().initialize(context);
        eventSender = new EventSender(deviceInfoHelper, eventController);
        validationPurchase = new ValidatePurchase();
        SessionManager.getInstance().setEventSender(eventSender);
    }


    /**
     * The setup task is submitted before sendInitialize's task, so on the single worker thread
     * controller, order id and device info initialization finish before the session opens.
     */
    private void internalAppOpen() {
        service.submit(new Runnable() {
            @Override
            public void run() {
                eventController.initialize(context, deviceInfoHelper);
                OrderId.initialize(context);
                deviceInfoHelper.initialize();
            }
        });
        sendInitialize();
    }

    /**
     * Reports NotValid when context or deviceInfoHelper is null; otherwise ValidatePurchase
     * receives the listener and reports the result. Exceptions are printed with no callback.
     */
    public void internalValidatePurchase(String originJson, String signature, ValidatePurchaseListener listener) {
        try {
            JSONObject json = new JSONObject(originJson);
            String orderId = json.getString("orderId");

            if (context == null) {
                Log.warning("[BackOffice][validatePurchase] Error, context is null!");
                listener.onValidatePurchase(orderId, ValidationStatus.NotValid);
                return;
            }
            if (deviceInfoHelper == null) {
                listener.onValidatePurchase(orderId, ValidationStatus.NotValid);
                Log.warning("[BackOffice][validatePurchase] Error, deviceInfoHelper is null!");
                return;
            }

            validationPurchase.validatePurchase(deviceInfoHelper, orderId, originJson, signature, listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily on the executor thread and bound to the main looper, so listener callbacks
     * run on the UI thread.
     */
    private Handler mainHandler;

    private void sendInitialize() {
        service.submit(new Runnable() {
            @Override
            public void run() {
                SessionManager.getInstance().appOpen(context, deviceInfoHelper.clientPackageName());
                eventSender.sendAppOpen();

                // Set only after the app-open event has been handed to the sender, so the install
                // id is exposed after the first open completes.
                initialized = true;
                try {
                    if (listener != null) {
                        if (mainHandler == null) {
                            mainHandler = new Handler(context.getMainLooper());
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The listener is only ever told true here; an exception it
                                    // throws is printed and does not reach the main loop or the
                                    // executor.
                                    listener.onInitialize(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each call starts its own Timer that fires once after 2000 ms and queues a session validation
     * plus an update-settings event. Three changes within two seconds therefore send three
     * updates.
     */
    private void sendUpdateSettings() {
        try {

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling after the single run ends the Timer's background thread.
                    timer.cancel();
                    service.submit(new Runnable() {
                        @Override
                        public void run() {
                            SessionManager.getInstance().externalValidate();
                            eventSender.sendUpdateSettings();
                        }
                    });
                }
            }, 2000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
