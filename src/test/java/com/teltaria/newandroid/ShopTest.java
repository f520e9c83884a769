package com.teltaria.newandroid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.teltaria.newandroid.models.JSONModel;
import com.teltaria.newandroid.service.JSONCallback;
import com.teltaria.newandroid.service.JSONServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.apache.commons.httpclient.NameValuePair;

/*
 * Shared helpers: the app's requests go to the stand-in shop server through the JVM's proxy settings,
 * so a test waits for the background thread and then runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/* Runs one JSONService call to its callback: the model, or null for onFail. */
	public static JSONModel call(Consumer<JSONCallback> request) {
		final JSONModel[] result = new JSONModel[1];
		final boolean[] done = new boolean[1];
		request.accept(new JSONCallback() {
			public void onSuccess(JSONModel jsonModel) {
				result[0] = jsonModel;
				done[0] = true;
			}

			public void onFail() {
				done[0] = true;
			}
		});
		await(() -> done[0]);
		return result[0];
	}

	public static List<NameValuePair> pairs(String... kv) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			list.add(new NameValuePair(kv[i], kv[i + 1]));
		}
		return list;
	}

	/* Puts goods in this app's server-side cart, as the details screen does. */
	public static void addToCart(int goodsId, int number, String... specIds) {
		String spec = specIds.length == 0 ? "" : "\"" + String.join("\",\"", specIds) + "\"";
		call(cb -> new JSONServiceImpl().addToCart(org.robolectric.RuntimeEnvironment.getApplication(), pairs("goods",
				"{\"spec\":[" + spec + "],\"goods_id\":\"" + goodsId + "\",\"number\":\"" + number + "\"}"), cb));
	}

	/* Runs body with the plain-HTTP route to the shop closed: those requests fail, HTTPS ones still go through. */
	public static void withPlainHttpDown(Runnable body) {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			body.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/* Starts the screen that activity asked for last. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return start(type, intent);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/* Presses a button of the dialog shown last. */
	public static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	public static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
