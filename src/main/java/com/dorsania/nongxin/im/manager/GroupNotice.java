/*
 * Holds one group notice and maps it to and from a database row. loadFromCursor fills the fields
 * from a Cursor by column position, and toContentValues builds values keyed by column name for an
 * insert or update. The no-argument constructor leaves every field at its default. The typed
 * constructor stamps a notice id from the current time and sets the type.
 */
package com.dorsania.nongxin.im.manager;

import android.content.ContentValues;
import android.database.Cursor;

public class GroupNotice {

    /**
     * Stored in the notice_id column; it is set from a timestamp by the typed constructor or from
     * column 0 by loadFromCursor.
     */
    private String noticeId;
    private String reason;
    /**
     * Read with getLong from column 6 and written under the dateCreated key.
     */
    private long dateCreated;
    private String admin;
    private int type;
    private int confirm;
    private int version;
    private String declared;
    private String groupId;
    private String groupName;
    private String member;
    private String nickName;
    private String verifyMsg;// 验证信息
    /**
     * Kept as an int flag in the isRead column rather than as a boolean.
     */
    private int isRead;//是否阅读

    public String getVerifyMsg() {
        return verifyMsg;
    }

    public void setVerifyMsg(String str) {
        this.verifyMsg = str;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }


    public GroupNotice() {
    }

    /**
     * The id is the current time in milliseconds as a string, so two notices created in the same
     * millisecond get the same id.
     */
    public GroupNotice(int type) {
        this.setNoticeId(System.currentTimeMillis() + "");
        this.setType(type);
    }

    /**
     * Columns are read by index 0 to 10, so the query must select notice id, verify message,
     * admin, confirm, group id, member, creation time, group name, nickname, type and declared in
     * exactly that order. The cursor must already be positioned on a row. isRead, version and
     * reason are not read and keep their current values.
     */
    public void loadFromCursor(Cursor cursor) {
        this.setNoticeId(cursor.getString(0));
        this.verifyMsg = cursor.getString(1);
        this.setAdmin(cursor.getString(2));
        this.setConfirm(cursor.getInt(3));
        this.setGroupId(cursor.getString(4));
        this.setMember(cursor.getString(5));
        this.setDateCreated(cursor.getLong(6));
        this.setGroupName(cursor.getString(7));
        this.setNickName(cursor.getString(8));
        this.setType(cursor.getInt(9));
        this.setDeclared(cursor.getString(10));
    }

    /**
     * Keys must match the table's column names exactly, including the lowercase verifymsg and the
     * snake_case notice_id. The int and long fields go through the matching ContentValues.put
     * overloads, and reason is not included.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("declared", this.getDeclared());
        values.put("verifymsg", this.verifyMsg);
        values.put("notice_id", this.getNoticeId());
        values.put("groupId", this.getGroupId());
        values.put("admin", this.getAdmin());
        values.put("member", this.getMember());
        values.put("isRead", this.isRead);
        values.put("confirm", this.getConfirm());
        values.put("dateCreated", this.getDateCreated());
        values.put("type", this.getType());
        values.put("nickName", this.getNickName());
        values.put("groupName", this.getGroupName());
        values.put("version", this.getVersion());

        return values;
    }

    @Override
    public String toString() {
        // super.toString() appends Object's class name and hash code directly after isRead, with
        // no separator.
        return "DemoGroupNotice{" + "content='" + verifyMsg + '\'' + ", isRead=" +
                isRead + super.toString() + '}';
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDeclared() {
        return declared;
    }

    public void setDeclared(String declared) {
        this.declared = declared;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

}
