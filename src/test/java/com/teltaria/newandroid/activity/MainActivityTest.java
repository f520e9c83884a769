package com.teltaria.newandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.teltaria.newandroid.R;
import com.teltaria.newandroid.ShopTest;

import org.junit.Test;

public class MainActivityTest extends ShopTest {

	private static int drawableOf(MainActivity main, int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startsOnHomeWithTurningBanner() {
		MainActivity main = start(MainActivity.class, new Intent());
		assertTrue(shown(main, R.id.in_index));
		assertFalse(shown(main, R.id.in_search));
		assertEquals("0", text(main, R.id.order_num_tv));
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_content);
		await(() -> pager.getCurrentItem() == 1);
		assertEquals(R.drawable.cicle_normal, drawableOf(main, R.id.c2_iv));
		assertEquals(R.drawable.cicle_disable, drawableOf(main, R.id.c1_iv));
	}
}
