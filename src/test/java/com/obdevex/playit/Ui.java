package com.obdevex.playit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a user does and sees on a screen, for the tests. */
final class Ui {

	private Ui() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Lets the main looper run what is due: menus, pages and the player's polling. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Starts the activity that the last started intent names, as Android would. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		return followScreen(from, expected).get();
	}

	/** As follow, handing back the controller that pauses and resumes the started screen. */
	static <T extends Activity> ActivityController<T> followScreen(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + expected.getSimpleName() + " but started " + intent);
		return Robolectric.buildActivity(expected, intent).setup();
	}

	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The text of the given view in each row of a list or grid. */
	static List<String> rows(AdapterView<? extends ListAdapter> list, int textId) {
		List<String> texts = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
		return texts;
	}

	static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Long-presses a row of a list and picks the named item of the context menu that opens. */
	static List<String> longPressAndChoose(ListView list, int position, String item) {
		idle();
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		List<String> items = new ArrayList<>();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++)
			items.add(String.valueOf(((MenuItem) menu.getListView().getAdapter().getItem(i)).getTitle()));
		shadowOf(menu).clickOnItem(items.indexOf(item));
		return items;
	}

	/** Whether a view on the screen shows the text (a crouton, say). */
	static boolean shows(Activity activity, CharSequence text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	static boolean shows(View screen, CharSequence text) {
		ArrayList<View> found = new ArrayList<>();
		screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	/** The activity's options menu, the one in its action bar, once it is built. */
	static Menu menu(Activity activity) {
		idle();
		return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
	}

	/** Picks an item of the activity's options menu. */
	static void chooseMenuItem(Activity activity, int id) {
		if (!menu(activity).performIdentifierAction(id, 0))
			throw new AssertionError("no menu item " + activity.getResources().getResourceEntryName(id));
	}
}
