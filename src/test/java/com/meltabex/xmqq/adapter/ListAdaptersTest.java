package com.meltabex.xmqq.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.meltabex.xmqq.bean.FinancialProductPojo;
import com.meltabex.xmqq.bean.MyHomeList;
import com.meltabex.xmqq.bean.SearchType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

	private static MyHomeList section(String title, String... names) {
		List<FinancialProductPojo> list = new ArrayList<FinancialProductPojo>();
		for (String name : names) {
			FinancialProductPojo p = new FinancialProductPojo();
			p.setProductName(name);
			list.add(p);
		}
		MyHomeList home = new MyHomeList();
		home.setTitle(title);
		home.setList(list);
		return home;
	}

	@Test
	public void sectionedPositionsMapToHeadersAndRows() {
		HomeListAdapter adapter = new HomeListAdapter(Arrays.asList(section("精选私募", "a", "b"),
				section("精选信托"), section("精选资管", "c")), RuntimeEnvironment.getApplication());
		// 0 header, 1 a, 2 b, 3 header, 4 header, 5 c
		assertEquals(6, adapter.getCount());
		assertTrue(adapter.isSectionHeader(0));
		assertTrue(adapter.isSectionHeader(3));
		assertTrue(adapter.isSectionHeader(4));
		assertEquals(0, adapter.getSectionForPosition(2));
		assertEquals(1, adapter.getPositionInSectionForPosition(2));
		assertEquals(2, adapter.getSectionForPosition(5));
		assertEquals(0, adapter.getPositionInSectionForPosition(5));
		assertEquals("c", ((FinancialProductPojo) adapter.getItem(5)).getProductName());
		assertNull(adapter.getItem(3));
		assertEquals(0, adapter.getItemViewType(4));
		assertEquals(1, adapter.getItemViewType(1));
	}

	@Test
	public void filterGridTogglesCheckedCodesAndResets() {
		FilterGridItemAdapter adapter = new FilterGridItemAdapter(RuntimeEnvironment.getApplication(),
				Arrays.asList(new SearchType("IP0", "<12个月"), new SearchType("IP1", "12-24个月"), new SearchType("IP2", ">24个月")));
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		assertEquals("", adapter.getCheckedString());
		adapter.getView(0, null, parent).performClick();
		adapter.getView(2, null, parent).performClick();
		assertEquals("IP0,IP2", adapter.getCheckedString());
		adapter.getView(0, null, parent).performClick();
		assertEquals("IP2", adapter.getCheckedString());
		adapter.reset();
		assertEquals("", adapter.getCheckedString());
	}
}
