/*
 * Drives AppActivity under Robolectric with a shadow orientation sensor and an enabled GPS
 * provider set up before each test. Location fixes go through the shadow LocationManager, and
 * headings are sent as orientation sensor events. The main looper is idled after each fix so that
 * queued callbacks have run before the asserts. The needle's target angle is read by reflection
 * from its RotateAnimation.
 */
package org.syreren.prayertime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
	private LocationManager locationManager;
	private SensorManager sensorManager;

	@Before
	public void setUp()
	{
		Context context = RuntimeEnvironment.getApplication();
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Without this sensor, getDefaultSensor in sendHeading would return null and HeadingSensor
		// would find nothing to register with.
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		// GPS is on by default so that selectProvider succeeds; the no-provider test turns every
		// provider off again.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	private static Location place(double latitude, double longitude)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	private void deliverFix(Location location)
	{
		shadowOf(locationManager).simulateLocation(location);
		// Runs the callbacks queued on the main looper so that the activity has handled the fix
		// before the test reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void sendHeading(float heading)
	{
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// values[0] of an orientation event is the azimuth; the other two values are zero.
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {heading, 0, 0}).build());
	}

	private static String text(AppActivity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static float needleEndAngle(AppActivity activity) throws Exception
	{
		// Reads the private end angle of the needle's rotation. If no heading was ever sent, the
		// animation is null and getFloat throws.
		RotateAnimation animation = (RotateAnimation) activity.findViewById(R.id.needle).getAnimation();
		Field toDegrees = RotateAnimation.class.getDeclaredField("mToDegrees");
		toDegrees.setAccessible(true);
		return toDegrees.getFloat(animation);
	}

	@Test
	public void showsTheSixTimesForTheLastKnownFix()
	{
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, place(51.5074, -0.1278));
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertTrue(text(activity, R.id.fajr).matches("Fajr \\d\\d:\\d\\d"));
		assertTrue(text(activity, R.id.sunrise).matches("Sunrise \\d\\d:\\d\\d"));
		assertTrue(text(activity, R.id.dhuhr).matches("Dhuhr \\d\\d:\\d\\d"));
		assertTrue(text(activity, R.id.asr).matches("Asr \\d\\d:\\d\\d"));
		assertTrue(text(activity, R.id.maghrib).matches("Maghrib \\d\\d:\\d\\d"));
		assertTrue(text(activity, R.id.isha).matches("Isha \\d\\d:\\d\\d"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aNewFixShowsTheTimesOfTheNewPlace()
	{
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, place(51.5074, -0.1278));
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		String london = text(activity, R.id.dhuhr);
		// Mecca's coordinates give a different Dhuhr from London's, so the text must change once
		// the new fix is handled.
		deliverFix(place(21.4225, 39.8262));
		assertNotEquals(london, text(activity, R.id.dhuhr));
	}

	@Test
	public void withoutAFixTheSearchDialogShowsUntilTheFirstFix()
	{
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog);
		assertTrue(dialog.isShowing());
		// The time rows stay empty while the search dialog waits for a fix.
		assertEquals("", text(activity, R.id.fajr));
		deliverFix(place(51.5074, -0.1278));
		assertFalse(dialog.isShowing());
		assertTrue(text(activity, R.id.fajr).startsWith("Fajr "));
	}

	@Test
	public void withNoProviderTheAlertOpensTheLocationSettings()
	{
		// Every provider is turned off, including the GPS provider enabled in setUp.
		for (String provider : locationManager.getAllProviders())
		{
			shadowOf(locationManager).setProviderEnabled(provider, false);
		}
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog));
		assertTrue(dialog.isShowing());
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button starts the system location-source settings screen.
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void theNeedleFollowsTheHeadingWhileResumed() throws Exception
	{
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, place(51.5074, -0.1278));
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		sendHeading(10);
		float first = needleEndAngle(controller.get());
		sendHeading(20);
		// A heading of 20 instead of 10 gives an end angle 10 lower, so the needle turns against
		// the heading.
		assertEquals(first - 10, needleEndAngle(controller.get()), 0.01);
		// After a pause the heading listener is stopped, so a heading of 90 must leave the end
		// angle unchanged.
		controller.pause();
		sendHeading(90);
		assertEquals(first - 10, needleEndAngle(controller.get()), 0.01);
	}
}
