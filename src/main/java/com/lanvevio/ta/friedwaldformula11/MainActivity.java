/*
 * Computes LDL cholesterol from total cholesterol, HDL and triglycerides with the Friedewald
 * formula and shows a risk band for the result. Each input and the result can be switched between
 * mg/dL and mmol/L. Every click goes through the one onClick, which picks its branch by comparing
 * the clicked view with the stored widget fields. A unit switch rewrites the field text rounded to
 * two decimals and stores a factor and a remainder; later calculations add the remainder back and
 * multiply by the factor to get mg/dL. A single-thread scheduler periodically shows an
 * interstitial ad on the UI thread and starts loading the next one.
 */
package com.lanvevio.ta.friedwaldformula11;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Each lipid has a boolean ...InMgdl, true while that field is in mg/dL, and a ...Factor that is 1 in
 * mg/dL or the mmol/L-to-mg/dL multiplier. resultInMgdl and resultFactor do the same for the LDL
 * result.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Set only by the cholesterol unit switch: the unrounded converted value from the last switch.
	 */
	double tcholvf;

	int tri;
	double trivf;
	int hdl;
	double hdlcholvf;
	int chol;
	/**
	 * Multiplying a field value (plus its remainder) by its factor gives mg/dL: 38.6 for the two
	 * cholesterol fields and 88.5 for triglycerides while they are in mmol/L.
	 */
	double tcholFactor = 1;
	double hdlcholFactor = 1;
	double triFactor = 1;
	// rounding remainders kept so a value converted to mmol/L and back stays exact
	double tcholRemainder;
	double hdlcholRemainder;
	double triRemainder;
	/**
	 * Divides the mg/dL LDL when the result title is switched; it is 38.6 while the result is in
	 * mmol/L.
	 */
	double resultFactor = 1;
	boolean tcholInMgdl = true;
	boolean hdlcholInMgdl = true;
	boolean triInMgdl = true;
	boolean resultInMgdl = true;

	ImageButton ibchol, ibhdlchol, ibtri;
	TextView resulttitle;
	TextView patreonlink;
	EditText cholv, hdlv, triv;
	TextView ldl;
	TextView level;
	Button calc, reset, exit;
	/**
	 * Replaced by a new object on every scheduler tick, so each tick checks the ad loaded since
	 * the previous tick.
	 */
	private InterstitialAd mInterstitialAd;
	ScheduledExecutorService scheduler;

	/**
	 * Whole values print without a decimal part, so 120.0 gives "120" and 1.69 gives "1.69". NaN
	 * and values outside the long range fail the comparison and fall back to %s.
	 */
	public static String fmt(double d) {
		if (d == (long) d)
			return String.format("%d", (long) d);
		else
			return String.format("%s", d);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		prepareInterstitialAd();
		// The scheduler is created only here, so once a lifecycle callback shuts it down, no
		// further ad ticks run for this activity instance.
		scheduler = Executors.newSingleThreadScheduledExecutor();

		// shows an interstitial ad periodically and loads the next one
		scheduler.scheduleAtFixedRate(new Runnable() {
		    public void run() {
		        Log.i("", "");
		        // The ad object is only touched inside runOnUiThread, so it is shown and reloaded
		        // on the main thread rather than on the scheduler thread.
		        runOnUiThread(new Runnable() {
		               public void run() {

		                if (mInterstitialAd.isLoaded()) {
		                    mInterstitialAd.show();
		                } else {
		                    Log.d("Tag", "Interstitial ad not loaded");
		                }
		                // Reloads whether or not an ad was shown, replacing the previous object.
		                prepareInterstitialAd();
		        }});
		    }
		}, 40, 150, TimeUnit.SECONDS);

		ibchol = findViewById(R.id.ibchol);
		ibhdlchol = findViewById(R.id.ibhdlchol);
		ibtri = findViewById(R.id.ibtri);
		resulttitle = findViewById(R.id.resulttitle);
		resulttitle.setOnClickListener(this);
		patreonlink = findViewById(R.id.patreonlink);
		ibchol.setOnClickListener(this);
		ibhdlchol.setOnClickListener(this);
		ibtri.setOnClickListener(this);
		ldl = findViewById(R.id.ldlv);
		level = findViewById(R.id.level);

		cholv = findViewById(R.id.cholt);
		hdlv = findViewById(R.id.hdlt);
		triv = findViewById(R.id.trit);
		calc = findViewById(R.id.calc);
		reset = findViewById(R.id.reset);
		exit = findViewById(R.id.exit);
		calc.setOnClickListener(this);
		reset.setOnClickListener(this);
		exit.setOnClickListener(this);
		patreonlink.setOnClickListener(this);

	}

	/**
	 * Loading is asynchronous, and isLoaded turns true only after this request completes.
	 */
	private void prepareInterstitialAd() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	@Override
	protected void onPause() {
		// A repeated shutdown from onStop or onDestroy has no further effect. Shutdown stops the
		// periodic task from running again.
		scheduler.shutdown();
		super.onPause();
	}

	@Override
	protected void onStop() {
		scheduler.shutdown();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		scheduler.shutdown();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// Opens the link in whatever app handles ACTION_VIEW for that URI.
		if (patreonlink == v){
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.patreon.example/user?u=00000000"));
			startActivity(browserIntent);
		}
		// Toggles the result unit and then recomputes LDL. If any field fails to parse, only the
		// label and factor change and the LDL text stays as it was.
		if (resulttitle == v) {
			if (resultInMgdl) {
				resulttitle.setText("mmol/L");
				resultFactor = 38.6;
				resultInMgdl = false;

				try {
					String ctext = cholv.getText().toString();
					String hdtext = hdlv.getText().toString();
					String ttext = triv.getText().toString();
					double ctextvf = Double.parseDouble(ctext);
					double hdtextvf = Double.parseDouble(hdtext);
					double ttextvf = Double.parseDouble(ttext);
					// Adding the remainders restores each unrounded value before the factor brings
					// it to mg/dL.
					ctextvf = ctextvf + tcholRemainder;
					hdtextvf = hdtextvf + hdlcholRemainder;
					ttextvf = ttextvf + triRemainder;

					ctextvf = ctextvf * tcholFactor;
					hdtextvf = hdtextvf * hdlcholFactor;
					ttextvf = ttextvf * triFactor;
					// Friedewald: LDL = total - (HDL + triglycerides / 5)
					double ldlf = ctextvf - (hdtextvf + (ttextvf / 5));
					// Rounds to two decimals. For example, total 200, HDL 50 and triglycerides 150
					// give 200 - (50 + 30) = 120 mg/dL, and 120 / 38.6 = 3.1088, times 100 is
					// 310.88, which rounds to 311 and shows as 3.11.
					ldlf = ldlf / resultFactor;
					ldlf = ldlf * 100;
					long ldls2 = Math.round(ldlf);
					double ldls2dd = ldls2;
					ldls2dd = ldls2dd / 100;
					// A negative LDL leaves the previous result text on screen.
					if (ldls2dd < 0) {

					} else {
						String ldls2dds = fmt(ldls2dd);
						ldl.setText(ldls2dds);

					}

				} catch (NumberFormatException e) {
				}

			} else {
				// With resultFactor at 1, the recomputed LDL is shown in mg/dL.
				resulttitle.setText("mg/dl");
				resultFactor = 1;
				resultInMgdl = true;
				try {
					String ctext = cholv.getText().toString();
					String hdtext = hdlv.getText().toString();
					String ttext = triv.getText().toString();
					double ctextvf = Double.parseDouble(ctext);
					double hdtextvf = Double.parseDouble(hdtext);
					double ttextvf = Double.parseDouble(ttext);
					ctextvf = ctextvf + tcholRemainder;
					hdtextvf = hdtextvf + hdlcholRemainder;
					ttextvf = ttextvf + triRemainder;

					ctextvf = ctextvf * tcholFactor;
					hdtextvf = hdtextvf * hdlcholFactor;
					ttextvf = ttextvf * triFactor;
					double ldlf = ctextvf - (hdtextvf + (ttextvf / 5));
					ldlf = ldlf / resultFactor;
					ldlf = ldlf * 100;
					long ldls2 = Math.round(ldlf);
					double ldls2dd = ldls2;
					ldls2dd = ldls2dd / 100;
					if (ldls2dd < 0) {

					} else {
						String ldls2dds = fmt(ldls2dd);
						ldl.setText(ldls2dds);

					}

				} catch (NumberFormatException e) {
				}

			}

		}

		// Switches total cholesterol between units. The hint, icon, factor and flag change even
		// when the field is empty or unparsable, and in that case the text is left as it is.
		if (ibchol == v) {
			if (tcholInMgdl) {
				ibchol.setBackgroundResource(R.drawable.mmoll);
				tcholFactor = 38.6;
				tcholInMgdl = false;
				cholv.setHint("Norm: 3.9 - 5.2");

				try {
					String ctext = cholv.getText().toString();
					double ctextvf = Double.parseDouble(ctext);
					// For example, 200 / 38.6 = 5.1813, which shows as 5.18 and leaves a remainder
					// of about 0.0013.
					tcholvf = ctextvf / 38.6;

					long tcholvd = Math.round(tcholvf * 100);
					double tcholvdb = tcholvd;
					tcholvdb = tcholvdb / 100;
					String textdmm = fmt(tcholvdb);
					tcholRemainder = tcholvf - tcholvdb;
					cholv.setText(textdmm);

				} catch (NumberFormatException e) {
				}

			} else {
				ibchol.setBackgroundResource(R.drawable.mgdl);
				cholv.setHint("Norm: 150 - 200");
				tcholFactor = 1;
				tcholInMgdl = true;
				try {
					String ctext = cholv.getText().toString();
					double ctextvf = Double.parseDouble(ctext);
					// Continuing the example, 5.18 + 0.0013 = 5.1813, and times 38.6 that is
					// 200.0, which fmt shows as "200".
					tcholvf = ctextvf + tcholRemainder;
					tcholvf = tcholvf * 38.6;

					long tcholvd = Math.round(tcholvf * 100);
					double tcholvdb = tcholvd;
					tcholvdb = tcholvdb / 100;
					String textdmm = fmt(tcholvdb);
					cholv.setText(textdmm);

				} catch (NumberFormatException e) {
				}
				// The figure is in mg/dL again, so the remainder no longer applies.
				tcholRemainder = 0;

			}
		}// chol

		// HDL uses the same scheme and factor, 38.6, as total cholesterol.
		if (ibhdlchol == v) {
			if (hdlcholInMgdl) {
				ibhdlchol.setBackgroundResource(R.drawable.mmoll);
				hdlcholFactor = 38.6;
				hdlv.setHint("Norm: 1 - 2.1");
				hdlcholInMgdl = false;

				try {
					String hdtext = hdlv.getText().toString();
					double hdtextvf = Double.parseDouble(hdtext);
					hdlcholvf = hdtextvf / 38.6;

					long hdlcholvd = Math.round(hdlcholvf * 100);
					double hdlcholvdb = hdlcholvd;
					hdlcholvdb = hdlcholvdb / 100;
					String textdmm = fmt(hdlcholvdb);
					hdlcholRemainder = hdlcholvf - hdlcholvdb;
					hdlv.setText(textdmm);

				} catch (NumberFormatException e) {
				}

			} else {
				ibhdlchol.setBackgroundResource(R.drawable.mgdl);
				hdlv.setHint("Norm: 40 - 80");
				hdlcholFactor = 1;
				hdlcholInMgdl = true;
				try {
					String hdtext = hdlv.getText().toString();
					double hdtextvf = Double.parseDouble(hdtext);
					hdlcholvf = hdtextvf + hdlcholRemainder;
					hdlcholvf = hdlcholvf * 38.6;

					long hdlcholvd = Math.round(hdlcholvf * 100);
					double hdlcholvdb = hdlcholvd;
					hdlcholvdb = hdlcholvdb / 100;
					String textdmm = fmt(hdlcholvdb);
					hdlv.setText(textdmm);

				} catch (NumberFormatException e) {
				}
				// The figure is in mg/dL again, so the remainder no longer applies.
				hdlcholRemainder = 0;

			}
		}// hd

		// Triglycerides use 88.5 in place of 38.6.
		if (ibtri == v) {
			if (triInMgdl) {
				ibtri.setBackgroundResource(R.drawable.mmoll);
				triFactor = 88.5;
				triv.setHint("Norm: 0 - 1.7");
				triInMgdl = false;

				try {
					String ttext = triv.getText().toString();
					double ttextvf = Double.parseDouble(ttext);
					// For example, 150 mg/dL / 88.5 = 1.6949 shows as 1.69, and the remainder
					// 0.0049 is kept in triRemainder.
					trivf = ttextvf / 88.5;

					long trivd = Math.round(trivf * 100);
					double trivdb = trivd;
					trivdb = trivdb / 100;
					String textdmm = fmt(trivdb);
					triRemainder = trivf - trivdb;
					triv.setText(textdmm);

				} catch (NumberFormatException e) {
				}

			} else {
				ibtri.setBackgroundResource(R.drawable.mgdl);
				triv.setHint("Norm: 0 - 150");
				triFactor = 1;
				triInMgdl = true;
				try {
					String ttext = triv.getText().toString();
					double ttextvf = Double.parseDouble(ttext);
					trivf = ttextvf + triRemainder;
					// Continuing the example, 1.69 + 0.0049 = 1.6949, and times 88.5 that gives
					// back about 150.
					trivf = trivf * 88.5;

					long trivd = Math.round(trivf * 100);
					double trivdb = trivd;
					trivdb = trivdb / 100;
					String textdmm = fmt(trivdb);
					triv.setText(textdmm);

				} catch (NumberFormatException e) {
				}
				// The figure is in mg/dL again, so the remainder no longer applies.
				triRemainder = 0;

			}
		}// tri

		// Picks the result unit by the text the result title currently holds.
		if (calc == v) {
			// Converts every input to mg/dL first, so fields can be in mixed units.
			if (resulttitle.getText() == "mmol/L") {
				try {
					String ctext = cholv.getText().toString();
					String hdtext = hdlv.getText().toString();
					String ttext = triv.getText().toString();
					double ctextvf = Double.parseDouble(ctext);
					double hdtextvf = Double.parseDouble(hdtext);
					double ttextvf = Double.parseDouble(ttext);
					ctextvf = ctextvf + tcholRemainder;
					hdtextvf = hdtextvf + hdlcholRemainder;
					ttextvf = ttextvf + triRemainder;

					ctextvf = ctextvf * tcholFactor;
					hdtextvf = hdtextvf * hdlcholFactor;
					ttextvf = ttextvf * triFactor;
					double ldlf = ctextvf - (hdtextvf + (ttextvf / 5));
					// In this branch the result is always converted to mmol/L with a fixed 38.6,
					// whatever resultFactor holds.
					double ldlmgdl = ldlf;
					ldlf = ldlf / 38.6;
					ldlf = ldlf * 100;
					long ldls2 = Math.round(ldlf);
					double ldls2dd = ldls2;
					ldls2dd = ldls2dd / 100;
					if (ldls2dd < 0) {
						// A negative LDL shows a message and leaves both the LDL and level texts
						// unchanged.
						Toast toastErrorMinus = Toast.makeText(getBaseContext(),
								"value will be by Minus", Toast.LENGTH_SHORT);
						toastErrorMinus.show();
					} else {
						String ldls2dds = fmt(ldls2dd);
						ldl.setText(ldls2dds);
						// The bands are mg/dL figures, so they are checked against the rounded LDL in mg/dL.
						ldls2dd = Math.round(ldlmgdl * 100) / 100.0;

						if (ldls2dd < 100) {
							level.setText("Optimal level of LDL cholesterol");
						} else if (ldls2dd >= 100 && ldls2dd < 130) {
							level.setText("Near optimal/Above optimal level of LDL cholesterol ,It may be of more concern for those with heart disease or heart disease risk factors");
						} else if (ldls2dd >= 130 && ldls2dd < 160) {
							level.setText("BorderLine high level of LDL cholesterol");
						} else if (ldls2dd >= 160 && ldls2dd < 190) {
							level.setText("High level of LDL cholesterol , It raise the risk for heart attack, stroke and peripheral artery disease");
						} else if (ldls2dd >= 190) {
							level.setText("Very high level of LDL cholesterol, It raise the risk for heart attack, stroke and peripheral artery disease");
						}

					}

				} catch (NumberFormatException e) {
					// Any field that fails to parse, an empty one included, lands here and shows
					// this message.
					Toast toastError = Toast.makeText(getBaseContext(),
							"fill all fields", Toast.LENGTH_SHORT);
					toastError.show();
				}

			} else {

				// Without a division, LDL stays in mg/dL and is rounded to two decimals. The
				// example inputs give 120, which falls in the 100 up to 130 band.
				try {
					String ctext = cholv.getText().toString();
					String hdtext = hdlv.getText().toString();
					String ttext = triv.getText().toString();
					double ctextvf = Double.parseDouble(ctext);
					double hdtextvf = Double.parseDouble(hdtext);
					double ttextvf = Double.parseDouble(ttext);
					ctextvf = ctextvf + tcholRemainder;
					hdtextvf = hdtextvf + hdlcholRemainder;
					ttextvf = ttextvf + triRemainder;

					ctextvf = ctextvf * tcholFactor;
					hdtextvf = hdtextvf * hdlcholFactor;
					ttextvf = ttextvf * triFactor;
					double ldlf = ctextvf - (hdtextvf + (ttextvf / 5));
					ldlf = ldlf * 100;
					long ldls2 = Math.round(ldlf);
					double ldls2dd = ldls2;
					ldls2dd = ldls2dd / 100;
					if (ldls2dd < 0) {
						Toast toastErrorMinus = Toast.makeText(getBaseContext(),
								"value will be by Minus", Toast.LENGTH_SHORT);
						toastErrorMinus.show();
					} else {
						String ldls2dds = fmt(ldls2dd);
						ldl.setText(ldls2dds);

						// The bands are checked against the rounded value in mg/dL: below 100,
						// 100 up to 130, 130 up to 160, 160 up to 190, and 190 or more.
						if (ldls2dd < 100) {
							level.setText("Optimal level of LDL cholesterol");
						} else if (ldls2dd >= 100 && ldls2dd < 130) {
							level.setText("Near optimal/Above optimal level of LDL cholesterol ,It may be of more concern for those with heart disease or heart disease risk factors");
						} else if (ldls2dd >= 130 && ldls2dd < 160) {
							level.setText("BorderLine high level of LDL cholesterol");
						} else if (ldls2dd >= 160 && ldls2dd < 190) {
							level.setText("High level of LDL cholesterol , It raise the risk for heart attack, stroke and peripheral artery disease");
						} else if (ldls2dd >= 190) {
							level.setText("Very high level of LDL cholesterol, It raise the risk for heart attack, stroke and peripheral artery disease");
						}

					}

				} catch (NumberFormatException e) {
					Toast toastError = Toast.makeText(getBaseContext(),
							"fill all fields", Toast.LENGTH_SHORT);
					toastError.show();
				}
			}
		}
		if (reset == v) {
			// Clears the LDL and the three inputs only. The level text, unit flags, factors and
			// remainders keep their values, so a remainder from an earlier switch is still added
			// to new input.
			ldl.setText(null);
			cholv.setText(null);
			hdlv.setText(null);
			triv.setText(null);

		}
		if (exit == v) {
			// Brings up the home screen as a new task. The activity is not finished, so it goes to
			// the background and its lifecycle callbacks shut the scheduler down.
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
		}

	}
}
