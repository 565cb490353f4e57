package com.obvefen.wordpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void firstStartOnCardOpensHomeScreen() throws Exception {
		launchToHome();
		assertTrue(new File(dataDir(), "words.db").exists());
		assertTrue(new File(dataDir(), "wordbank.db").exists());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainLayout).getVisibility());
		assertEquals(5, ((ViewGroup) activity.findViewById(R.id.tabs)).getChildCount());
		assertEquals("Categories", title());
		ListView list = (ListView) screen(R.id.catogoriesScreen).findViewById(R.id.categoryListView);
		assertNotNull(list);
		assertEquals(5, list.getAdapter().getCount());
	}
}
