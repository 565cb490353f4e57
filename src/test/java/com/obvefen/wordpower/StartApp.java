/*
 * Walks the decor view tree after start-up. Each visible view's class, resource entry name and
 * text go on one line, indented two spaces per level, to target/screen.txt and standard output.
 */
package com.obvefen.wordpower;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;

/**
 * Starts the app in its host: Robolectric builds Main on a card with room
 * (with a user who has registered, so no start page), start-up runs to the
 * home screen, and what is on screen is written to
 * target/screen.txt. Run with the README's start command.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		launchToHome();
		StringBuilder dump = new StringBuilder();
		dump(activity.getWindow().getDecorView(), "", dump);
		// FileWriter needs the target directory to exist under the working directory, or it
		// throws.
		FileWriter out = new FileWriter("target/screen.txt");
		out.write(dump.toString());
		out.close();
		System.out.print(dump);
	}

	private void dump(View view, String indent, StringBuilder dump) throws IOException {
		if (view.getVisibility() != View.VISIBLE) {
			// A hidden view is left out together with its whole subtree.
			return;
		}
		dump.append(indent).append(view.getClass().getSimpleName());
		// Views without an id (NO_ID is -1) get no name; an id with no resource entry throws
		// NotFoundException, which is ignored so the dump goes on.
		if (view.getId() > 0) {
			try {
				dump.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (android.content.res.Resources.NotFoundException e) {
			}
		}
		if (view instanceof TextView) {
			dump.append(" \"").append(((TextView) view).getText()).append('"');
		}
		dump.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), indent + "  ", dump);
			}
		}
	}
}
