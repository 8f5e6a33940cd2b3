/*
 * Plain data holder for one budget entry, with ten fields and a getter and setter for each. Every
 * value is a String, including the amount, currency, date and both type fields, so nothing is
 * parsed, validated or converted here. Fields stay null until set, and callers must parse numbers
 * or dates themselves.
 */
package xover.finncitiapp.model;

public class Budgets {

    private String budget_id;
    private String budget_book;
    /**
     * Kept as text, so an amount like "12.50" stays a string and arithmetic needs an explicit
     * parse by the caller.
     */
    private String budget_record_amount;
    private String budget_category;
    private String budget_record_currency;
    /**
     * Independent of budget_type below; the two are set separately and nothing keeps them
     * consistent.
     */
    private String budget_record_type;
    private String budget_record_remark;
    private String budget_record_asset;
    /**
     * No date format is enforced, and any string the setter receives is stored unchanged.
     */
    private String budget_date;
    private String budget_type;

    public String getBudget_id() {
        return budget_id;
    }

    public void setBudget_id(String budget_id) {
        this.budget_id = budget_id;
    }

    public String getBudget_book() {
        return budget_book;
    }

    public void setBudget_book(String budget_book) {
        this.budget_book = budget_book;
    }

    public String getBudget_record_amount() {
        return budget_record_amount;
    }

    public void setBudget_record_amount(String budget_record_amount) {
        this.budget_record_amount = budget_record_amount;
    }

    public String getBudget_category() {
        return budget_category;
    }

    public void setBudget_category(String budget_category) {
        this.budget_category = budget_category;
    }

    public String getBudget_record_currency() {
        return budget_record_currency;
    }

    public void setBudget_record_currency(String budget_record_currency) {
        this.budget_record_currency = budget_record_currency;
    }

    public String getBudget_record_type() {
        return budget_record_type;
    }

    public void setBudget_record_type(String budget_record_type) {
        this.budget_record_type = budget_record_type;
    }

    public String getBudget_record_remark() {
        return budget_record_remark;
    }

    public void setBudget_record_remark(String budget_record_remark) {
        this.budget_record_remark = budget_record_remark;
    }

    public String getBudget_record_asset() {
        return budget_record_asset;
    }

    public void setBudget_record_asset(String budget_record_asset) {
        this.budget_record_asset = budget_record_asset;
    }

    public String getBudget_date() {
        return budget_date;
    }

    public void setBudget_date(String budget_date) {
        this.budget_date = budget_date;
    }

    public String getBudget_type() {
        return budget_type;
    }

    public void setBudget_type(String budget_type) {
        this.budget_type = budget_type;
    }
}
