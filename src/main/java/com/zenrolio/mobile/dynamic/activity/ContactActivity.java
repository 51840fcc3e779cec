/*
 * Reads the device's phone contacts in the provider's sort-key order, shows them in a list with a
 * fast scroller, and lets the user invite one by SMS. onCreate fills LargeAdapter once from
 * getContact. Each contact's section letter comes from getSortKey, which uses toPinYin to turn a
 * leading Chinese character into its pinyin initial. An invite tap on a row passes the number to
 * doSendSMSTo with a Chinese invite text ending in SHARED_URL.
 */
package com.zenrolio.mobile.dynamic.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.utils.Validator;
import com.zenrolio.mobile.comm.widget.RecyclerViewFastScroller;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.dynamic.adapter.LargeAdapter;
import com.zenrolio.mobile.dynamic.bean.Contact;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ContactActivity extends BaseActivity {
    Cursor c;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initGoBack();
        setTitle(getString(R.string.select_contacts));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // getContact runs synchronously on the main thread, so the whole list exists before the
        // adapter is built.
        final LargeAdapter adapter = new LargeAdapter(this, getContact());
        recyclerView.setAdapter(adapter);
        final RecyclerViewFastScroller fastScroller = (RecyclerViewFastScroller) findViewById(R.id.fastscroller);
        // The layout manager recomputes the fast scroller's visibility after every layout pass.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                int firstVisibleItemPosition = findFirstVisibleItemPosition();
                if (firstVisibleItemPosition != 0) {
                    // nothing laid out yet: hide the scroller; otherwise keep its current state
                    if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
                        fastScroller.setVisibility(View.GONE);
                    }
                } else {
                    int lastVisibleItemPosition = findLastVisibleItemPosition();
                    // Item count versus rows on screen decides visibility. With 30 contacts and
                    // positions 0 to 11 visible, 12 are shown and 30 > 12 shows the scroller,
                    // while 8 contacts all on screen hide it.
                    int itemsShown = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                    if (adapter.getItemCount() > itemsShown) {
                        fastScroller.setVisibility(View.VISIBLE);
                    } else {
                        fastScroller.setVisibility(View.GONE);
                    }
                }

            }
        });
        fastScroller.setRecyclerView(recyclerView);
        fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
        adapter.setOnInviteClickListener(new LargeAdapter.OnInviteClickListener() {
            @Override
            public void onInvite(String mobile) {
                doSendSMSTo(mobile, "快来跟我一起玩转健身范吧,健身、交友、你非玩不可,点击下载"+BaseConfig.SHARED_URL);
            }
        });
    }


    public void doSendSMSTo(String mobile, String content) {
        // Numbers that fail Validator.isMobile are dropped without feedback, so no SMS screen
        // opens.
        if (Validator.isMobile(mobile)) {
            // ACTION_SENDTO with an smsto: URI goes to messaging apps, and the sms_body extra
            // prefills the text, leaving the user to send it.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
            intent.putExtra("sms_body", content);
            startActivity(intent);
        }
    }

    // 联系人查询的列
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID, Phone.NUMBER, Phone.PHOTO_ID};


    /**
     * 得到手机通讯录联系人信息
     **/
    public ArrayList<Contact> getContact() {
        // Creates one Contact per phone row, so someone with two numbers appears twice. Rows
        // arrive ordered by SORT_KEY_PRIMARY, and the reads at indexes 0 and 1 depend on
        // DISPLAY_NAME and SORT_KEY_PRIMARY staying first and second in PHONES_PROJECTION.
        ArrayList<Contact> listMembers = new ArrayList<>();
        Cursor cursor = null;
        // Any exception, such as a SecurityException without contacts permission or a null cursor,
        // is printed and the rows gathered so far are returned. The finally block closes a
        // non-null cursor either way.
        try {
            Uri uri = Phone.CONTENT_URI;
            cursor = getContentResolver().query(uri, PHONES_PROJECTION, null,
                    null, Phone.SORT_KEY_PRIMARY);
            if (cursor.moveToFirst()) {
                do {
                    Contact contact = new Contact();
                    String contact_phone = cursor.getString(cursor
                            .getColumnIndex(Phone.NUMBER));
                    String name = cursor.getString(0);
                    String sortKey = getSortKey(cursor.getString(1));
                    int contact_id = cursor.getInt(cursor
                            .getColumnIndex(Phone.CONTACT_ID));
                    long avatarId = cursor.getLong(cursor
                            .getColumnIndex(Phone.PHOTO_ID));
                    contact.name = name;
                    contact.sortKey = sortKey;
                    contact.mobile = contact_phone;
                    contact.id = contact_id;
                    contact.avatarId = avatarId;
                    Log.d("contact", "avatarId = "+avatarId);
                    // Rows with no display name are dropped.
                    if (name != null){
                        listMembers.add(contact);
                    }
                } while (cursor.moveToNext());
                c = cursor;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listMembers;
    }

    /**
     * Reduces a sort key to one section letter. Null or empty gives #, and a leading b gives B. A
     * leading Chinese character gives the first letter of its pinyin, while a leading 5 stays 5,
     * fails the [A-Z] test and becomes #.
     */
    private static String getSortKey(String sortKeyString) {
        //获取汉字首字母
        if (sortKeyString == null || sortKeyString.isEmpty()) {
            return "#";
        }
        String key = toPinYin(sortKeyString.charAt(0)).substring(0, 1).toUpperCase();
        if (key.matches("[A-Z]")) {
            return key;
        }
        return "#";
    }

    /**
     * Letters in the range A to z are returned as they are. A CJK character yields its first
     * pinyin reading in uppercase, with ü as a Unicode letter, so a character with several
     * readings files under the first one. Any other character, or a lookup that fails or finds
     * nothing, returns the character unchanged.
     */
    public static String toPinYin(char hanzi) {
        if (hanzi >= 'A' && hanzi <= 'z') {
            return String.valueOf(hanzi);
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
        String[] pinyinArray = null;
        // only CJK unified ideographs have a pinyin reading
        if (hanzi >= '\u4e00' && hanzi <= '\u9fa5') {
            try {
                pinyinArray = PinyinHelper.toHanyuPinyinStringArray(hanzi, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
        if (pinyinArray == null || pinyinArray.length == 0) {
            return String.valueOf(hanzi);
        }
        return pinyinArray[0];
    }
}
