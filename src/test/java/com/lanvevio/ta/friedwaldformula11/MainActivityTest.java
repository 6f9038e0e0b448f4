/*
 * Drives the app's main screen through Robolectric and pins down what it shows and does. Covered
 * are the launcher entry and the first mg/dl labels, the LDL result and level text for given
 * cholesterol, HDL and triglyceride inputs, and the unit toggles on the inputs and the result.
 * Also covered are the error toasts, reset, exit, the patreonlink view and the ad timer. start()
 * builds a fresh activity for each test and close() ends it. The helpers type, calc and icon fill
 * the three inputs, press Calculate and read the result, and read which drawable a unit button
 * shows.
 */
package com.lanvevio.ta.friedwaldformula11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Level text expected for the results 120 and 129.5 used below, in either result unit; 130
	 * already gives the borderline text.
	 */
	static final String BAND_100 = "Near optimal/Above optimal level of LDL cholesterol ,It may be of more concern for those with heart disease or heart disease risk factors";

	Intent launch;
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void start() {
		launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lanvevio.ta.friedwaldformula11");
		// Building from the launch intent gives the activity the intent the launcher icon would
		// send; setup() takes it to resumed and visible.
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
	}

	@After
	public void close() {
		// Ends each test's activity; pausing alone already shuts the ad scheduler down, as the
		// last test checks.
		controller.pause().stop().destroy();
	}

	/**
	 * Writes the texts straight into the fields, in whatever unit each field shows now; no unit
	 * button is touched.
	 */
	void type(String chol, String hdl, String tri) {
		activity.cholv.setText(chol);
		activity.hdlv.setText(hdl);
		activity.triv.setText(tri);
	}

	/**
	 * When the app refuses the inputs, the text returned is the one left from the last accepted
	 * result.
	 */
	String calc() {
		activity.calc.performClick();
		return activity.ldl.getText().toString();
	}

	/**
	 * Reads the drawable resource the button's background was built from, which is how the tests
	 * see an input's current unit.
	 */
	int icon(View button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void launcherOpensTheScreenInMgDl() {
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("Norm: 150 - 200", activity.cholv.getHint().toString());
		assertEquals("Norm: 40 - 80", activity.hdlv.getHint().toString());
		assertEquals("Norm: 0 - 150", activity.triv.getHint().toString());
		assertEquals(R.drawable.mgdl, icon(activity.ibchol));
		assertEquals(R.drawable.mgdl, icon(activity.ibhdlchol));
		assertEquals(R.drawable.mgdl, icon(activity.ibtri));
		assertEquals("mg/dl", activity.resulttitle.getText().toString());
		assertEquals("Calculate", activity.calc.getText().toString());
		assertEquals("Reset", activity.reset.getText().toString());
		assertEquals("Exit", activity.exit.getText().toString());
		assertTrue(activity.patreonlink.isShown());
		assertTrue(activity.level.isShown());
	}

	@Test
	public void calculatesInMgDl() {
		type("200", "50", "150");
		// 200 − 50 − 150/5 = 120, so the expected value matches the Friedewald estimate on mg/dl
		// inputs.
		assertEquals("120", calc());
		assertEquals(BAND_100, activity.level.getText().toString());
	}

	@Test
	public void calculatesInMmolWithTheMgDlLevel() {
		// Only the result unit turns to mmol/L here; the inputs stay in mg/dl, and the level text
		// must stay the one for 120 mg/dl.
		activity.resulttitle.performClick();
		type("200", "50", "150");
		assertEquals("3.11", calc());
		assertEquals(BAND_100, activity.level.getText().toString());
	}

	@Test
	public void eachBandGivesTheSameLevelInBothResultUnits() {
		// 120 in the 100-129 band is taken by calculatesInMgDl and calculatesInMmolWithTheMgDlLevel;
		// 209.5 gives 129.5, between that band's edge and the next
		String[][] bands = { { "179", "Optimal level of LDL cholesterol" }, { "209.5", BAND_100 },
				{ "210", "BorderLine high level of LDL cholesterol" },
				{ "240", "High level of LDL cholesterol , It raise the risk for heart attack, stroke and peripheral artery disease" },
				{ "270", "Very high level of LDL cholesterol, It raise the risk for heart attack, stroke and peripheral artery disease" } };
		// Only total cholesterol changes, so the LDL is that total minus 80: 179 gives 99, 210
		// gives 130, 240 gives 160 and 270 gives 190.
		for (String[] band : bands) {
			type(band[0], "50", "150");
			calc();
			assertEquals(band[0], band[1], activity.level.getText().toString());
			// Clearing the level makes the mmol/L check prove that the second calculation wrote
			// the text itself.
			activity.level.setText(null);
			activity.resulttitle.performClick();
			calc();
			assertEquals(band[0] + " mmol/L", band[1], activity.level.getText().toString());
			// Switches back to mg/dl so the next band starts in the same unit; without it, every
			// other pass would begin in mmol/L.
			activity.resulttitle.performClick();
		}
	}

	@Test
	public void resultTitleSwitchesUnitAndRecomputes() {
		type("200", "50", "150");
		calc();
		// With a result on screen, each click on the title recomputes it in the new unit.
		activity.resulttitle.performClick();
		assertEquals("mmol/L", activity.resulttitle.getText().toString());
		assertEquals("3.11", activity.ldl.getText().toString());
		activity.resulttitle.performClick();
		assertEquals("mg/dl", activity.resulttitle.getText().toString());
		assertEquals("120", activity.ldl.getText().toString());

		// With one field empty, the title still switches, but the old 120 stays and no new result
		// is computed.
		activity.triv.setText("");
		activity.resulttitle.performClick();
		assertEquals("mmol/L", activity.resulttitle.getText().toString());
		assertEquals("120", activity.ldl.getText().toString());
	}

	@Test
	public void inputUnitsConvertAndComeBack() {
		type("200", "50", "150");
		activity.ibchol.performClick();
		activity.ibhdlchol.performClick();
		activity.ibtri.performClick();
		assertEquals("5.18", activity.cholv.getText().toString());
		assertEquals("1.3", activity.hdlv.getText().toString());
		assertEquals("1.69", activity.triv.getText().toString());
		assertEquals("Norm: 3.9 - 5.2", activity.cholv.getHint().toString());
		assertEquals("Norm: 1 - 2.1", activity.hdlv.getHint().toString());
		assertEquals("Norm: 0 - 1.7", activity.triv.getHint().toString());
		assertEquals(R.drawable.mmoll, icon(activity.ibchol));
		assertEquals(R.drawable.mmoll, icon(activity.ibtri));
		// The result is still shown in mg/dl and still reads 120, so each input is read in the
		// unit its own button shows.
		assertEquals("120", calc());

		// Switching back must restore the exact texts typed, not values rebuilt from the rounded
		// 5.18, 1.3 and 1.69.
		activity.ibchol.performClick();
		activity.ibhdlchol.performClick();
		activity.ibtri.performClick();
		assertEquals("200", activity.cholv.getText().toString());
		assertEquals("50", activity.hdlv.getText().toString());
		assertEquals("150", activity.triv.getText().toString());
		assertEquals("Norm: 150 - 200", activity.cholv.getHint().toString());
		assertEquals("Norm: 0 - 150", activity.triv.getHint().toString());
		assertEquals(R.drawable.mgdl, icon(activity.ibhdlchol));
		assertEquals("120", calc());
	}

	@Test
	public void badInputsToastAndKeepTheTexts() {
		type("200", "50", "150");
		calc();
		// Emptying one field after a good result must raise the toast.
		activity.hdlv.setText("");
		calc();
		assertEquals("fill all fields", ShadowToast.getTextOfLatestToast());

		// 100 − 80 − 150/5 = −10, so the negative result is refused with a toast, and the earlier
		// 120 and its level stay on screen.
		type("100", "80", "150");
		calc();
		assertEquals("value will be by Minus", ShadowToast.getTextOfLatestToast());
		assertEquals("120", activity.ldl.getText().toString());
		assertEquals(BAND_100, activity.level.getText().toString());

		activity.resulttitle.performClick();
		// After the unit switch, refused inputs leave the earlier 120 in place, and a non-numeric
		// text gets the same toast as an empty field.
		activity.triv.setText("x");
		calc();
		assertEquals("fill all fields", ShadowToast.getTextOfLatestToast());
		assertEquals("120", activity.ldl.getText().toString());
	}

	@Test
	public void resetEmptiesTheTextsAndKeepsUnits() {
		type("200", "50", "150");
		activity.ibchol.performClick();
		calc();
		// Reset empties the result and all inputs but keeps each input's unit, as the mmol/L hint
		// on the cholesterol field shows.
		activity.reset.performClick();
		assertEquals("", activity.ldl.getText().toString());
		assertEquals("", activity.cholv.getText().toString());
		assertEquals("", activity.hdlv.getText().toString());
		assertEquals("", activity.triv.getText().toString());
		assertEquals("Norm: 3.9 - 5.2", activity.cholv.getHint().toString());
	}

	@Test
	public void exitGoesHome() {
		// Exit must start the home screen with exactly the new-task flag and no other.
		activity.exit.performClick();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
	}

	@Test
	public void patreonLinkOpensTheBrowser() {
		activity.patreonlink.performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.patreon.example/user?u=00000000", view.getDataString());
	}

	long adLogs(String what) {
		// Counts log lines under the stub ad's tag whose message starts with the given text; the
		// stub logs one line for each load and each show.
		return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(l -> l.msg.startsWith(what)).count();
	}

	@Test
	public void adIsShownOnTheFirstTickAndTicksStopOnPause() throws InterruptedException {
		// setup() has already loaded one ad.
		assertEquals(1, adLogs("Interstitial ad loaded"));
		// The show comes from a timer, so the loop waits in real time, up to 600 × 100 ms = 60 s,
		// and idles the main looper each round so work posted there runs.
		for (int i = 0; i < 600 && adLogs("Interstitial ad shown") == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, adLogs("Interstitial ad shown"));
		// A second load after the show means the app asks for the next ad as soon as one is used
		// up.
		assertEquals(2, adLogs("Interstitial ad loaded"));
		assertFalse(activity.scheduler.isShutdown());
		// Pausing must shut the scheduler down so no further ticks come.
		controller.pause();
		assertTrue(activity.scheduler.isShutdown());
	}
}
