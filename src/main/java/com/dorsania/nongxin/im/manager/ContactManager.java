/*
 * Reads, saves and deletes the logged-in user's contact rows in the app's xUtils database, with
 * each query filtered by that user's uid. Each contact is given the matching UserVO from
 * AppConstants.userMap as its friend. Saving first calls getContactByFriendId and deleteContact,
 * so an existing row for the same friend is replaced under its old id. Deleting by friend id also
 * clears that contact's unread count through UnreadManager, and countContactUnread sums those
 * counts.
 */
package com.dorsania.nongxin.im.manager;

import com.dorsania.nongxin.common.AppConstants;
import com.dorsania.nongxin.entry.ContactVO;
import com.dorsania.nongxin.entry.UserVO;
import com.dorsania.nongxin.utils.CommonUtils;
import com.dorsania.nongxin.utils.MyApplication;
import com.dorsania.nongxin.utils.StringUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人的管理类
 * 
 */
public class ContactManager {

	/**
	 * 获取所有的 联系人
	 * 
	 * @return
	 */
	public static List<ContactVO> getAllContacts() {
		// Stays null if the query throws, and the method then returns an empty list.
		List<ContactVO> list = null;
		List<ContactVO> result = new ArrayList<ContactVO>();
		try {
			// Only DbException is caught here, so a failure getting the current user's uid throws out of
			// this method.
			list = MyApplication.db
					.findAll(Selector.from(ContactVO.class)
							.where("uid", "=",
									MyApplication.getInstance().getUser()
											.getUid()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list != null) {
			// Contacts whose friendId has no entry in userMap are left out, so the result can be
			// shorter than the stored rows but is never null.
			for (ContactVO contact : list) {
				UserVO user = AppConstants.userMap.get(contact
						.getFriendId());
				if (user != null) {
					contact.setfUser(user);
					result.add(contact);
				}
			}
		}

		return result;
	}

	/**
	 * 保存联系人
	 * 
	 * @param contact
	 */
	public static ContactVO saveContact(ContactVO contact) {
		try {
			ContactVO oldContact = getContactByFriendId(contact
					.getFriendId());
			// An existing row for this friend under the current uid is deleted and its id reused,
			// so the save replaces it instead of adding a second row; otherwise a fresh UUID is
			// assigned.
			if (oldContact != null
					&& StringUtils.isNotEmpty(oldContact.getId())) {
				deleteContact(oldContact);
				contact.setId(oldContact.getId());
			} else {
				contact.setId(CommonUtils.generateUuid());
			}
			contact.setUid(MyApplication.getInstance().getUser()
					.getUid());
			MyApplication.db.save(contact);
			// Like the lookups, the friend is filled in from userMap (null when unknown).
			contact.setfUser(AppConstants.userMap.get(contact.getFriendId()));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing user or a database error, makes the method return
			// null, so callers must check the result.
			contact = null;
		}
		return contact;
	}

	/**
	 * 通过好友ID获取联系人
	 * 
	 * @param friendId
	 * @return
	 */
	public static ContactVO getContactByFriendId(String friendId) {
		// Returns null when no row matches this friendId under the current uid, or when any
		// exception is thrown.
		ContactVO contact = null;
		try {
			contact = (ContactVO) MyApplication.db
					.findFirst(Selector
							.from(ContactVO.class)
							.where("friendId", "=", friendId)
							.and(WhereBuilder
									.b("uid", "=", MyApplication
											.getInstance().getUser().getUid())));

			// Unlike getAllContacts, a contact whose friend is missing from userMap is still
			// returned, just without fUser set.
			if (contact != null) {
				UserVO user = AppConstants.userMap.get(contact
						.getFriendId());
				if (user != null) {
					contact.setfUser(user);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contact;
	}

	/**
	 * 通过ID获取联系人
	 * 
	 * @param id
	 * @return
	 */
	public static ContactVO getContactById(String id) {
		// Same lookup as getContactByFriendId but keyed on the row id; because of the uid filter,
		// an id belonging to another user's contact yields null.
		ContactVO contact = null;
		try {
			contact = (ContactVO) MyApplication.db
					.findFirst(Selector
							.from(ContactVO.class)
							.where("id", "=", id)
							.and(WhereBuilder
									.b("uid", "=", MyApplication
											.getInstance().getUser().getUid())));

			if (contact != null) {
				UserVO user = AppConstants.userMap.get(contact
						.getFriendId());
				if (user != null) {
					contact.setfUser(user);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contact;
	}

	/**
	 * 删除联系人
	 * 
	 * @param contact
	 */
	public static void deleteContact(ContactVO contact) {
		try {
			MyApplication.db.delete(contact);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过好友Id删除联系人
	 * 
	 * @param friendId
	 */
	public static void deleteContactByFriendId(String friendId) {
		ContactVO contactVO = getContactByFriendId(friendId);
		if (contactVO != null) {
			deleteContact(contactVO);
			// Unread state is keyed by the contact's row id, not the friend id, so the id read
			// before the delete is used here.
			UnreadManager.clearUnread(contactVO.getId());
		}
	}

	/**
	 * 统计所有联系人未读消息总数
	 * 
	 * @return
	 */
	public static int countContactUnread() {
		int count = 0;
		// Only contacts that getAllContacts returns are counted, so unread messages from contacts
		// whose friend is not in userMap are not included.
		List<ContactVO> contacts = getAllContacts();
		if (contacts != null) {
			for (ContactVO c : contacts) {
				count += UnreadManager.getUnreadCount(c.getId());
			}
		}
		return count;
	}
}
