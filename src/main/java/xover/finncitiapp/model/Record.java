/*
 * Holds one record in two shapes within one object: local fields that the database code fills
 * through setters, and record_* fields that come from the server. Most server fields have getters
 * only, with record_id and record_budget as the exceptions, and nothing here copies between the
 * two sets. Code reading a server reply must therefore use the record_* getters and local code the
 * plain ones. id is an int while record_id is text; the tests compare them by turning id into
 * text.
 */
package xover.finncitiapp.model;

/**
 * One income or expense record: the local fields, and the server's record_* fields beside them.
 * recordType and record_type are "0" for expense and "1" for income.
 */
public class Record {

    /**
     * The local key. In ActivityAddRecordTest the saved row's id, as text, equals the server's
     * record_id, so a local row takes the id the server gave.
     */
    private int id;
    private String user;
    private String accountbook;
    private String recordType;
    private String category;
    /**
     * Stored as text exactly as typed: a save of "12.5" reads back as "12.5", and "350" stays
     * "350" with no decimals added.
     */
    private String amount;
    private String asset;
    private String createdAt;
    private String remark;
    private String budget;
    /**
     * One of the two server fields with a setter; the rest are filled only from the server's JSON.
     */
    private String record_id;
    private String record_user;
    private String record_book;
    private String record_type;
    private String record_category;
    private String record_amount;
    private String record_asset;
    private String record_createdAt;
    private String record_remark;
    private String record_budget;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAccountbook() {
        return accountbook;
    }

    public void setAccountbook(String accountbook) {
        this.accountbook = accountbook;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAsset() {
        return asset;
    }

    public void setAsset(String asset) {
        this.asset = asset;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getRecord_user() {
        return record_user;
    }

    public String getRecord_book() {
        return record_book;
    }

    public String getRecord_type() {
        return record_type;
    }

    public String getRecord_category() {
        return record_category;
    }

    public String getRecord_amount() {
        return record_amount;
    }

    public String getRecord_asset() {
        return record_asset;
    }

    public String getRecord_createdAt() {
        return record_createdAt;
    }

    public String getRecord_remark() {
        return record_remark;
    }

    public String getRecord_budget() {
        return record_budget;
    }

    /**
     * Lets code set the server-side budget value, although the other server fields cannot be set.
     */
    public void setRecord_budget(String record_budget) {
        this.record_budget = record_budget;
    }
}
