package com.elrara.call.contact.logic;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.elrara.call.contact.model.Contact;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 联系人相关逻辑操作
 */
public class ContactLogic {

	private static ContactLogic mContactLogic;

	public static ContactLogic getInstance() {
		synchronized (ContactLogic.class) {
			if (mContactLogic == null) {
				mContactLogic = new ContactLogic();
			}
		}
		return mContactLogic;
	}

	private ContactLogic() {
	}

	/**
	 * 打开系统联系人编辑界面
	 */
	public void editContact(Context mContext, String lookupKey, int id) {
		// The lookup key keeps the link valid if the contact id changes. A non-activity context
		// would need FLAG_ACTIVITY_NEW_TASK.
		Intent intent = new Intent(Intent.ACTION_EDIT, ContactsContract.Contacts.getLookupUri(id, lookupKey));
		mContext.startActivity(intent);
	}

	/**
	 * Pinyin of every Chinese character in the names, toneless, several readings joined by commas
	 * ("zhang,chang"), in the form ContactDBHelper.init and Han2CodeManager take.
	 */
	public Map<String, String> getPinyinMaps(List<Contact> lists) {
		// Every name must be non-null. A character that appears in several names is stored once.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes the ü vowel as v.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		Map<String, String> maps = new HashMap<String, String>();
		for (Contact mContact : lists) {
			for (char c : mContact.name.toCharArray()) {
				try {
					String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
					// Characters with no Chinese reading return null and are skipped, so letters
					// and digits never enter the map.
					if (pinyins != null && pinyins.length > 0) {
						// Toneless readings can repeat, for example the same syllable in two
						// tones. LinkedHashSet keeps each reading once, in the order given.
						maps.put("" + c, TextUtils.join(",", new LinkedHashSet<String>(Arrays.asList(pinyins))));
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
		}
		return maps;
	}
}
