/*
 * Sets the scene from system properties and runs the app under Robolectric. The property timezone
 * sets the default zone, providers=off turns every provider off, last gives a last known fix, fix
 * delivers a new fix, heading sends a heading, settings=click presses the dialog button and
 * screenshot names a PNG file. GPS is the only provider that can be on. After simulated time
 * passes, it prints every text on screen, the open dialog, the needle's end angle and any activity
 * that was started. It draws the window into the PNG only if screenshot is given.
 */
package org.syreren.prayertime;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The host's part: starts AppActivity under Robolectric as Android would, on the place, fix and
 * heading given as system properties (see README.md), and prints what the app shows. Its name
 * keeps it out of `mvn test`; run it with -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp
{
	/**
	 * Parses "latitude,longitude", for example "51.5074, -0.1278"; the spaces are trimmed. A
	 * string without a comma throws ArrayIndexOutOfBoundsException, and a part that is not a
	 * number throws NumberFormatException.
	 */
	private static Location place(String latitudeLongitude)
	{
		String[] parts = latitudeLongitude.split(",");
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(Double.parseDouble(parts[0].trim()));
		location.setLongitude(Double.parseDouble(parts[1].trim()));
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void run() throws Exception
	{
		String timezone = System.getProperty("timezone");
		if (timezone != null)
		{
			// The zone is set before the activity exists, so the times it computes already use it.
			TimeZone.setDefault(TimeZone.getTimeZone(timezone));
		}
		// Sends Android log output, including the app's own logs, to standard output.
		ShadowLog.stream = System.out;

		Context context = RuntimeEnvironment.getApplication();
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		// Providers count as on unless the property is exactly "off".
		boolean providersOn = !"off".equals(System.getProperty("providers"));
		for (String provider : locationManager.getAllProviders())
		{
			// At most GPS is enabled; every other provider is always turned off.
			shadowOf(locationManager).setProviderEnabled(provider, providersOn && provider.equals(LocationManager.GPS_PROVIDER));
		}
		if (System.getProperty("last") != null)
		{
			// The last known fix is set before setup so that the activity's first onResume finds
			// it.
			shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, place(System.getProperty("last")));
		}

		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

		if (System.getProperty("fix") != null)
		{
			shadowOf(locationManager).simulateLocation(place(System.getProperty("fix")));
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (System.getProperty("heading") != null)
		{
			float heading = Float.parseFloat(System.getProperty("heading"));
			shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION))
					.setValues(new float[] {heading, 0, 0}).build());
		}
		// Advances the simulated clock by 2100 ms so that posted work and the needle animation can
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

		// The showing dialog is described before its button is clicked, as the clicks close it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		String shownDialog = "none";
		if (dialog != null && dialog.isShowing())
		{
			// The cast also holds for ProgressDialog, which extends AlertDialog, so the search
			// dialog is described in the same way.
			ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
			Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
			shownDialog = shadow.getTitle() + " / " + shadow.getMessage() + " / " + button.getText();
			if ("click".equals(System.getProperty("settings")))
			{
				button.performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}

		printTexts(activity.findViewById(android.R.id.content));
		System.out.println("dialog: " + shownDialog);
		RotateAnimation animation = (RotateAnimation) activity.findViewById(R.id.needle).getAnimation();
		// "0" is printed when no heading was sent and the needle has no animation.
		String needle = "0";
		if (animation != null)
		{
			Field toDegrees = RotateAnimation.class.getDeclaredField("mToDegrees");
			toDegrees.setAccessible(true);
			needle = String.valueOf(toDegrees.getFloat(animation));
		}
		System.out.println("needle: " + needle);
		// This is null when no activity was started, for example when the settings button was not
		// clicked.
		Intent started = shadowOf(activity).getNextStartedActivity();
		if (started != null)
		{
			System.out.println("started: " + started.getAction());
		}

		if (System.getProperty("screenshot") != null)
		{
			View screen = activity.getWindow().getDecorView();
			// Robolectric draws no frames, so the frame time that animations read is set here, as
			// the display would, for the needle to be drawn where its animation ended.
			Field attachInfo = View.class.getDeclaredField("mAttachInfo");
			attachInfo.setAccessible(true);
			Object info = attachInfo.get(screen);
			Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
			drawingTime.setAccessible(true);
			drawingTime.setLong(info, SystemClock.uptimeMillis());
			// The bitmap takes the size of the decor view as laid out by setup.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot")))
			{
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/**
	 * Walks the views depth-first in child order and prints each TextView, buttons included, since
	 * Button extends TextView.
	 */
	private static void printTexts(View view)
	{
		if (view instanceof TextView)
		{
			System.out.println("screen: " + ((TextView) view).getText());
		}
		else if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
