/*
 * Runs a foreground service that shows a draggable image over other apps, plus a close target
 * hidden at the bottom of the screen. onStartCommand posts the notification a foreground service
 * requires. It then replaces any existing overlays with a fresh close panel and a chat head
 * showing the drawable named by the imageName extra. Touching the head slides the close target
 * into view: a quick tap opens the game, and dropping the head onto the target stops the service.
 * onDestroy removes both overlay windows. The views, the window manager and closeParams are shared
 * by the touch listener, the show and hide animations and onDestroy.
 */
package com.zenvetix.piratesailstools;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayerActivity;

import java.util.Calendar;

public class FloatingNotificationService extends Service {

    /**
     * The chat head overlay window, rebuilt on every start command.
     */
    private View mChatHeadView;
    /**
     * The close panel window; its image's alpha and color filter show the user whether a release
     * will close the service.
     */
    private View mCloseButtonView;
    private ImageView mCloseImage;
    private WindowManager mWindowManager;
    /**
     * The close panel's layout, reused by ShowCloseButton and HideCloseButton, which move the
     * panel in and out of view by changing only y.
     */
    private WindowManager.LayoutParams closeParams = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// If notif_icon or Push_ScoutChestReady is missing, getIdentifier returns 0, and
		// getString(0) below throws Resources.NotFoundException.
		int iconID = getResources().getIdentifier("notif_icon", "drawable", getPackageName());
		int localeID = getResources().getIdentifier("Push_ScoutChestReady", "string", getPackageName());
		String title = getApplicationInfo().loadLabel(getPackageManager()).toString();
		String notifText = getResources().getString(localeID);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			CreateNotificationChannel(notificationManager);
			Notification notification = new Notification.Builder(this, "pirates_notif")
					.setSmallIcon(iconID)
					.setContentTitle(title)
					.setContentText(notifText)
					.setAutoCancel(true)
					.build();

			// Both branches post with id 1, which keeps the service in the foreground while the
			// overlay is shown.
			startForeground(1, notification);
		} else {
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(iconID)
					.setContentTitle(title)
					.setContentText(notifText)
					.setPriority(Notification.PRIORITY_DEFAULT)
					.setAutoCancel(true)
					.build();
			startForeground(1, notification);
		}

		// imageName names a drawable resource; ShowFloatingNotification handles a name that
		// matches nothing.
		String image = intent.getStringExtra("imageName");
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // A start while the overlays are shown replaces them, so the earlier ones go first.
        if (mChatHeadView != null) mWindowManager.removeView(mChatHeadView);
        if (mCloseButtonView != null) mWindowManager.removeView(mCloseButtonView);
        // The close panel must exist before the head is shown, because the touch listener's
        // ShowCloseButton uses mCloseImage and closeParams.
        CreateClosePanel();
		ShowFloatingNotification(image);
        return START_STICKY_COMPATIBILITY;
    }

	@TargetApi(Build.VERSION_CODES.O)
	private void CreateNotificationChannel(NotificationManager notificationManager) {
		// Same early return as in the sender, but for channel pirates_notif and with badges turned
		// off.
		NotificationChannel channel = notificationManager.getNotificationChannel("pirates_notif");
		if (channel != null) {
			return;
		}

		channel = new NotificationChannel("pirates_notif", "Pirate Sails", NotificationManager.IMPORTANCE_DEFAULT);
		channel.enableVibration(true);
		channel.setShowBadge(false);
		notificationManager.createNotificationChannel(channel);
	}

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void ShowFloatingNotification(String image) {

		// This is 0 when the name matches no drawable; the layout's own image then stays.
		int imageId = getResources().getIdentifier(image, "drawable", getPackageName());

        mChatHeadView = LayoutInflater.from(this).inflate(R.layout.layout_floating_notification, null);

        WindowManager.LayoutParams params;

		// TYPE_APPLICATION_OVERLAY is the overlay window type from O on, and earlier releases use
		// TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input to the app underneath.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT
			);
		} else {
			params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT
			);
		}

		// Gravity
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        // With RIGHT gravity, x is measured from the right edge, so the head starts 30 px in from
        // the right and 100 px below the top.
        params.x = 30;
        params.y = 100;

        mWindowManager.addView(mChatHeadView, params);

        // This is the same object passed to addView; the listener mutates it and re-applies it on
        // every move.
        final WindowManager.LayoutParams finalParams = params;

        // Drag and move chat head using user's touch action.
		ImageView image_view = mChatHeadView.findViewById(R.id.chat_head_profile_iv);
		if (imageId > 0) {
			image_view.setImageResource(imageId);
			final Drawable drawable = image_view.getDrawable();
			// Animation drawables must be started explicitly, or only their first frame shows.
			if (drawable instanceof AnimationDrawable) {
				((AnimationDrawable)drawable).start();
			}
		}
		image_view.animate()
				.alpha(1f)
				.setDuration(500)
				.setInterpolator(new AccelerateInterpolator());

		image_view.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state: the window position, raw touch point and time captured on
            // ACTION_DOWN, plus the last action, which tells a tap from a drag.
            private int lastAction;
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            private long initialTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        ShowCloseButton();

                        //remember the initial position.
                        initialX = finalParams.x;
                        initialY = finalParams.y;
                        initialTime = Calendar.getInstance().getTimeInMillis();

                        //get the touch location
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        lastAction = event.getAction();
                        return true;

                    case MotionEvent.ACTION_UP:

                        HideCloseButton();
						long clickDuration = Calendar.getInstance().getTimeInMillis() - initialTime;

                        // A tap is DOWN followed by UP with no MOVE between them, within 500 ms;
                        // for example, down at t=1000 and up at t=1400 gives 400 and opens the
                        // game. Any MOVE event, however small, turns the gesture into a drag.
                        if (lastAction == MotionEvent.ACTION_DOWN && clickDuration <= 500) {
                            //Open the game on click.
                            Intent intent = new Intent(getApplicationContext(), UnityPlayerActivity.class);

                            // NEW_TASK is required because the activity is started from a Service
                            // context, not from an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(intent);

                            //close the service and remove the chat heads
                            stopSelf();
                        }

                        // Releasing while the head overlaps the close image stops the service, and
                        // onDestroy then removes both windows.
                        if (canDelete()) {
                            stopSelf();
                        }
                        lastAction = event.getAction();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        //Calculate the X and Y coordinates of the view.
                        finalParams.x = initialX - (int) (event.getRawX() - initialTouchX);
                        finalParams.y = initialY + (int) (event.getRawY() - initialTouchY);

                        //Update the layout with new X & Y coordinate
                        mWindowManager.updateViewLayout(mChatHeadView, finalParams);
                        lastAction = event.getAction();

                        // Highlight the close button while the chat head overlaps it
                        canDelete();

                        return true;
                }
                return false;
            }
        });
    }

	/**
	 * Tints the close image red while the head overlaps it and clears the tint otherwise; the
	 * return value says whether a release right now would close the service.
	 */
	private boolean canDelete() {
		if (viewsIntersect(mChatHeadView, mCloseImage)) {
			mCloseImage.setColorFilter(Color.RED);
			return true;
		} else {
			mCloseImage.clearColorFilter();
			return false;
		}
	}

    /**
     * Compares screen-space bounds built from getLocationOnScreen and each view's size, so views
     * in separate overlay windows compare correctly. Rect.intersect needs a strict overlap, so
     * rectangles whose edges only touch do not count.
     */
    public static boolean viewsIntersect(View v1, View v2) {

		// Null check, if either view is null then don't intersect
		if (v1 == null || v2 == null) {
			return false;
		}

		// Get the view1 location info
		int[] vLoc1 = new int[2];
		v1.getLocationOnScreen(vLoc1);
		Rect rect1 = new Rect(vLoc1[0], vLoc1[1], vLoc1[0] + v1.getWidth(), vLoc1[1] + v1.getHeight());

		// Get the view2 location info
		int[] vLoc2 = new int[2];
		v2.getLocationOnScreen(vLoc2);
		Rect rect2 = new Rect(vLoc2[0], vLoc2[1], vLoc2[0] + v2.getWidth(), vLoc2[1] + v2.getHeight());

		// Check for intersection between rectangles of view1 & view 2
		return rect1.intersect(rect2);
	}

	private void CreateClosePanel() {
		mCloseButtonView = LayoutInflater.from(this).inflate(R.layout.layout_close_notification, null);
		mCloseImage = mCloseButtonView.findViewById(R.id.close_notif_button);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			closeParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT
			);
		} else {
			closeParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT
			);
		}

		// Gravity
        closeParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        closeParams.x = 0;
        // With BOTTOM gravity, y is an offset upward from the bottom edge: -100 places the panel
        // below it, and ShowCloseButton's 60 lifts it 60 px above.
        closeParams.y = -100;

        mWindowManager.addView(mCloseButtonView, closeParams);

        // The panel starts transparent and disabled until a touch begins.
        mCloseImage.setAlpha(0.0f);
        mCloseButtonView.setClickable(false);
        mCloseButtonView.setEnabled(false);
    }

	private void ShowCloseButton() {
        mCloseButtonView.setEnabled(true);
        // The panel is moved on screen first, and the image then fades in over 500 ms.
        closeParams.y = 60;
        mWindowManager.updateViewLayout(mCloseButtonView, closeParams);

        if (mCloseImage != null) {
            mCloseImage.animate()
					.alpha(1f)
					.setDuration(500)
					.setInterpolator(new AccelerateInterpolator())
					.withEndAction(new Runnable() {
                        @Override
						public void run() {
							mCloseImage.setAlpha(1.0f);
						}
					});
				}
	}

	private void HideCloseButton() {
		if (mCloseImage != null) {
			// The panel is moved off screen only in the end action, after the 500 ms fade, so it
			// stays in place while fading out.
			mCloseImage.animate()
					.alpha(0f)
					.setDuration(500)
					.setInterpolator(new DecelerateInterpolator())
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							// onDestroy sets mCloseButtonView to null, so an end action that fires
							// after the service stops skips updateViewLayout on a removed view.
							if (mCloseButtonView != null) {
								mCloseImage.setAlpha(0.0f);
								mCloseButtonView.setEnabled(false);

								// Send close button out of the screen
								closeParams.y = -100;
								mWindowManager.updateViewLayout(mCloseButtonView, closeParams);
							}
						}
					});
				}

			}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay windows belong to the window manager, not to the service, so they must be
        // removed here or they stay on screen.
        if (mChatHeadView != null) mWindowManager.removeView(mChatHeadView);

        if (mCloseButtonView != null) {
            mWindowManager.removeView(mCloseButtonView);
            mCloseButtonView = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A start-only service: returning null means clients cannot bind.
        return null;
    }
}
