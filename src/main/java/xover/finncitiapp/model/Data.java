/*
 * A write-only set of request fields: it has setters but no getters, so values leave only through
 * serialization, and any field not set stays null. With Gson's default settings, null fields are
 * left out of the JSON, so a request carries only the keys its caller set. The JSON keys are the
 * field names exactly, so renaming a field changes what the server receives. Every value is a
 * String, so numbers travel as text: an amount typed as 12.5 is sent as "12.5".
 */
package xover.finncitiapp.model;

/**
 * The "data" part of a request. Gson writes these field names as the JSON keys.
 */
public class Data {

    /**
     * Account keys. userFirstName/userLastName and firstName/lastName are separate pairs of keys,
     * and setting one pair leaves the other null.
     */
    private String userID;
    private String userEmail;
    private String userPassword;
    private String userFirstName;
    private String userLastName;
    private String firstName;
    private String lastName;
    /**
     * The current and the new password go in the same request, each under its own key.
     */
    private String currentPassword;
    private String newPassword;
    /**
     * Snake case, unlike its neighbours; the key sent is user_image as written.
     */
    private String user_image;
    /**
     * A String, not a boolean, so the key carries whatever text the caller sets.
     */
    private String isChinese;
    private String bookID;
    private String bookName;
    private String bookType;
    private String bookCategory;
    /**
     * Record keys. recordAmount is sent exactly as set, with no rounding or formatting here.
     */
    private String recordID;
    private String recordAmount;
    private String recordCreatedAt;
    private String recordRemark;
    private String recordType;
    private String recordCurrency;
    private String recordAsset;
    /**
     * Category keys mirror the Categories fields under camelCase names, so copying a category into
     * a request goes field by field.
     */
    private String categoryID;
    private String categoryName;
    private String categoryNameZH;
    private String categoryIcon;
    private String categoryColor;
    private String categoryType;
    /**
     * Budget keys, all text.
     */
    private String budgetID;
    private String budgetDate;
    private String budgetType;
    /**
     * Kept apart from userID and bookID; a request that sets these does not also fill the general
     * keys.
     */
    private String userIdU1;
    private String bookIdU1;
    private String userEmailU2;
    private String shareBookID;
    /**
     * A generic key that any action may set.
     */
    private String type;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public void setIsChinese(String isChinese) {
        this.isChinese = isChinese;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setBookCategory(String bookCategory) {
        this.bookCategory = bookCategory;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public void setRecordAmount(String recordAmount) {
        this.recordAmount = recordAmount;
    }

    public void setRecordCreatedAt(String recordCreatedAt) {
        this.recordCreatedAt = recordCreatedAt;
    }

    public void setRecordRemark(String recordRemark) {
        this.recordRemark = recordRemark;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public void setRecordCurrency(String recordCurrency) {
        this.recordCurrency = recordCurrency;
    }

    public void setRecordAsset(String recordAsset) {
        this.recordAsset = recordAsset;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryNameZH(String categoryNameZH) {
        this.categoryNameZH = categoryNameZH;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setBudgetID(String budgetID) {
        this.budgetID = budgetID;
    }

    public void setBudgetDate(String budgetDate) {
        this.budgetDate = budgetDate;
    }

    public void setBudgetType(String budgetType) {
        this.budgetType = budgetType;
    }

    public void setUserIdU1(String userIdU1) {
        this.userIdU1 = userIdU1;
    }

    public void setBookIdU1(String bookIdU1) {
        this.bookIdU1 = bookIdU1;
    }

    public void setUserEmailU2(String userEmailU2) {
        this.userEmailU2 = userEmailU2;
    }

    public void setShareBookID(String shareBookID) {
        this.shareBookID = shareBookID;
    }

    public void setType(String type) {
        this.type = type;
    }
}
