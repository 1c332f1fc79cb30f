package com.elrara.call.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.contact.logic.ContactCacheManager;
import com.elrara.call.contact.model.Contact;
import com.elrara.call.contact.ui.ContactActivity;
import com.elrara.call.contact.ui.ContactDetailActivity;
import com.elrara.call.db.OriginalDBOperator;
import com.elrara.call.ddh.R;
import com.elrara.call.dial.model.CallLogs;
import com.elrara.call.dial.ui.CallActivity;
import com.elrara.call.dial.ui.DialDetailActivity;
import com.elrara.call.host.ContactsProvider;
import com.elrara.call.service.PhoneCallService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Every test starts from the five contacts seeded below, so the expected orders, row positions and
 * search results all depend on those names.
 */
public class ContactTest extends AppTest {

	private Context ctx;
	/**
	 * Raw-contact id of 张三, kept so tests can rename, delete or re-photo that contact and build
	 * its edit lookup URI.
	 */
	private long zhang;

	@Before
	public void contacts() throws Exception {
		// One process per test: the app's static caches start empty, as on a fresh start.
		BootApp.maps.clear();
		OriginalDBOperator.mapContacts.clear();
		// The listener list is declared on the superclass, so the lookup must start there;
		// getDeclaredField on ContactCacheManager itself would throw NoSuchFieldException.
		Field listeners = ContactCacheManager.class.getSuperclass().getDeclaredField("mCacheManagerListeners");
		listeners.setAccessible(true);
		((List<?>) listeners.get(ContactCacheManager.getInstance())).clear();
		ctx = RuntimeEnvironment.getApplication();
		// The names cover a digit name, a Latin name and Chinese names. In sorted order 张三 lands
		// at row 3, which later tests tap by position.
		zhang = ContactsProvider.addContact(ctx, "张三", "13800000001");
		ContactsProvider.addContact(ctx, "Bob", "13800000002");
		ContactsProvider.addContact(ctx, "李四", "13800000003");
		ContactsProvider.addContact(ctx, "123", "13800000004");
		ContactsProvider.addContact(ctx, "赵六", "13800000005");
	}

	/**
	 * The settle gives the contact load time to fill the list before any row is read.
	 */
	private ContactActivity openTab() throws Exception {
		ContactActivity tab = Robolectric.buildActivity(ContactActivity.class).setup().get();
		settle(800);
		return tab;
	}

	/**
	 * Looked up on every call rather than kept, so it always reflects the adapter the list holds
	 * after a reload.
	 */
	private static ListAdapter rows(ContactActivity tab) {
		return ((ListView) tab.findViewById(R.id.contacts_listview)).getAdapter();
	}

	private static List<String> names(ContactActivity tab) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(tab).getCount(); i++) {
			names.add(((Contact) rows(tab).getItem(i)).name);
		}
		return names;
	}

	/**
	 * The list filters on text change, so it needs a settle before the names are read back.
	 */
	private static List<String> search(ContactActivity tab, String input) throws Exception {
		((EditText) tab.findViewById(R.id.search_contact)).setText(input);
		settle(100);
		return names(tab);
	}

	/**
	 * Builds a fresh view with no convertView. A head image may still be loading after this
	 * returns, so callers settle before reading it.
	 */
	private static View row(ContactActivity tab, int position) {
		ListView list = (ListView) tab.findViewById(R.id.contacts_listview);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Goes through the content resolver so the change notification fires, just as an edit in the
	 * phone's contacts would.
	 */
	private static void rename(Context ctx, long id, String name) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
		ctx.getContentResolver().update(ContentUris.withAppendedId(RawContacts.CONTENT_URI, id), values, null, null);
	}

	/**
	 * Throws ClassCastException if the image holds anything other than a BitmapDrawable.
	 */
	private static Bitmap head(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	// ---- the jobs ----

	@Test
	public void theTabListsTheContactsSortedWithHeadsAndSectionLetters() throws Exception {
		ContactActivity tab = openTab();

		// Digit names come first, then names ordered by their first letter or pinyin: li, zhang,
		// zhao.
		assertEquals(Arrays.asList("123", "Bob", "李四", "张三", "赵六"), names(tab));
		List<String> letters = new ArrayList<String>();
		for (int i = 0; i < rows(tab).getCount(); i++) {
			View row = row(tab, i);
			TextView letter = (TextView) row.findViewById(R.id.contact_zm);
			letters.add(letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : null);
			assertEquals(rows(tab).getItem(i).toString(), ((Contact) rows(tab).getItem(i)).name, ((TextView) row.findViewById(R.id.name)).getText().toString());
		}
		// A section letter shows only on the first row of its section. 赵六 shares Z with 张三, so its
		// letter is hidden (null).
		assertEquals(Arrays.asList("#", "B", "L", "Z", null), letters);

		// no photo: the bundled head
		ImageView head = (ImageView) row(tab, 3).findViewById(R.id.headImage);
		// The head loads after the row is built. A width of 48 is the bundled default head, not a
		// photo.
		settle(300);
		assertEquals(48, head(head).getWidth());
	}

	@Test
	public void searchByNameFullPinyinOrInitials() throws Exception {
		ContactActivity tab = openTab();

		assertEquals(Arrays.asList("张三"), search(tab, "zhangsan"));
		assertEquals(Arrays.asList("张三"), search(tab, "zs"));
		assertEquals(Arrays.asList("张三"), search(tab, "张"));
	}

	@Test
	public void aContactOpensItsDetailsThatDialEditAndShowItsCalls() throws Exception {
		// Dialling from the detail screen needs a bound number.
		DomicallPreference.bindNum(ctx, "13900000000");
		ContactActivity tab = openTab();
		// Row 3 is 张三 in the sorted order.
		row(tab, 3).findViewById(R.id.oper_linearlayout).performClick();
		ContactDetailActivity detail = next(ContactDetailActivity.class);
		assertNotNull(detail);
		settle(300);
		assertEquals("张三", ((TextView) detail.findViewById(R.id.contact_name)).getText().toString());
		assertEquals("13800000001", ((TextView) detail.findViewById(R.id.num)).getText().toString());
		assertEquals(48, head((ImageView) detail.findViewById(R.id.contact_head)).getWidth());

		detail.dial(null);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13800000001", call.getStringExtra("mobile"));
		assertEquals("张三", call.getStringExtra("name"));

		detail.edit(null);
		Intent edit = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		// The expected lookup URI uses the contact id as its own lookup key.
		assertEquals(ContactsContract.Contacts.getLookupUri(zhang, "" + zhang), edit.getData());

		detail.search(null);
		Intent calls = shadowOf(detail).getNextStartedActivity();
		assertEquals(DialDetailActivity.class.getName(), calls.getComponent().getClassName());
		assertEquals("13800000001", ((CallLogs) calls.getSerializableExtra("dial")).getAddress());
	}

	@Test
	public void aChangeOfThePhonesContactsReloadsTheTabAndTheOpenContact() throws Exception {
		// Contact changes reach the tab and the open detail screen only while this service is
		// running.
		Robolectric.buildService(PhoneCallService.class).create();
		ContactActivity tab = openTab();
		row(tab, 3).findViewById(R.id.oper_linearlayout).performClick();
		ContactDetailActivity detail = next(ContactDetailActivity.class);
		settle(300);

		rename(ctx, zhang, "王五");
		settle(800);
		// 王五 sorts between 李四 and 赵六, so the renamed contact stays at row 3.
		assertEquals(Arrays.asList("123", "Bob", "李四", "王五", "赵六"), names(tab));
		assertEquals("王五", ((TextView) detail.findViewById(R.id.contact_name)).getText().toString());

		ctx.getContentResolver().delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, zhang), null, null);
		settle(800);
		assertEquals(Arrays.asList("123", "Bob", "李四", "赵六"), names(tab));
		// Deleting the contact that is open toasts and closes its detail screen.
		assertEquals(detail.getString(R.string.contact_del_succ), ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}

	// ---- the rules ----

	@Test
	public void searchIsAPrefixOfTheNameItsPinyinOrItsInitials() throws Exception {
		ContactActivity tab = openTab();

		// "z" matches both 张 and 赵 by initial. "BO" shows matching ignores case. "san" is inside
		// zhangsan but not at its start, so it matches nothing. Empty input lists all five
		// contacts.
		assertEquals(Arrays.asList("张三", "赵六"), search(tab, "z"));
		assertEquals(Arrays.asList("Bob"), search(tab, "BO"));
		assertEquals(Arrays.asList("123"), search(tab, "12"));
		assertEquals(Arrays.asList(), search(tab, "san"));
		assertEquals(5, search(tab, "").size());
	}

	@Test
	public void theIndexFollowsARenameAndARemoval() throws Exception {
		Robolectric.buildService(PhoneCallService.class).create();
		ContactActivity tab = openTab();

		rename(ctx, zhang, "王五");
		settle(800);
		assertEquals(Arrays.asList("王五"), search(tab, "ww"));
		assertEquals(Arrays.asList("王五"), search(tab, "wangwu"));
		// The old pinyin and initials no longer match once the name changes.
		assertEquals(Arrays.asList(), search(tab, "zs"));

		ctx.getContentResolver().delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, zhang), null, null);
		settle(800);
		assertEquals(Arrays.asList(), search(tab, "ww"));
		// Removing one contact leaves the index of the others intact.
		assertEquals(Arrays.asList("李四"), search(tab, "ls"));
	}

	@Test
	public void contactsAddedToAPhoneThatHadNoneAreIndexed() throws Exception {
		// Wiping every raw contact before the service and tab start covers an index built from
		// nothing.
		ctx.getContentResolver().delete(RawContacts.CONTENT_URI, null, null);
		Robolectric.buildService(PhoneCallService.class).create();
		ContactActivity tab = openTab();
		assertEquals(0, names(tab).size());

		ContactsProvider.addContact(ctx, "张三", "13800000001");
		settle(800);
		assertEquals(Arrays.asList("张三"), names(tab));
		assertEquals(Arrays.asList("张三"), search(tab, "zs"));
	}

	@Test
	public void aRowShowsTheContactsPhotoAndReloadsItWhenItChanges() throws Exception {
		Robolectric.buildService(PhoneCallService.class).create();
		ContactActivity tab = openTab();
		ImageView head = (ImageView) row(tab, 3).findViewById(R.id.headImage);
		settle(300);
		assertEquals(48, head(head).getWidth());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 20-pixel image, so its width cannot be confused with the 48-pixel default head.
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
		ContentValues photo = new ContentValues();
		photo.put(ContactsContract.CommonDataKinds.Photo.PHOTO, png.toByteArray());
		ctx.getContentResolver().update(ContentUris.withAppendedId(RawContacts.CONTENT_URI, zhang), photo, null, null);
		settle(800);
		// Fetched again because the earlier view was built before the photo changed.
		head = (ImageView) row(tab, 3).findViewById(R.id.headImage);
		settle(300);
		assertEquals(20, head(head).getWidth());
	}
}
