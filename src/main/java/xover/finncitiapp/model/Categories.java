/*
 * Mutable holder for one category, filled either by Gson from the server's JSON or by code through
 * the setters. Every field, including type and status, is a String, so callers compare codes as
 * text, such as "0", and never as numbers.
 */
package xover.finncitiapp.model;

/**
 * One category. Gson maps the server's JSON by these field names; type "0" is expense and "1" income, status "1" hides it.
 */
public class Categories {

    /**
     * Text ids must be compared whole. ActivityAddRecordTest adds a category whose id is another's
     * id with "0" appended (e.g. "7" and "70"), so a prefix or containment match would pick the
     * wrong one.
     */
    private String category_id;
    private String category_name;
    /**
     * MainActivityTest expects each list row's circle to take the colour of that row's own
     * category.
     */
    private String category_color;
    private String category_icon;
    /**
     * Kept next to category_name; setting one does not fill the other.
     */
    private String category_name_zh;
    private String category_type;
    private String category_status;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_color() {
        return category_color;
    }

    public void setCategory_color(String category_color) {
        this.category_color = category_color;
    }

    public String getCategory_icon() {
        return category_icon;
    }

    public void setCategory_icon(String category_icon) {
        this.category_icon = category_icon;
    }

    public String getCategory_name_zh() {
        return category_name_zh;
    }

    public void setCategory_name_zh(String category_name_zh) {
        this.category_name_zh = category_name_zh;
    }

    public String getCategory_type() {
        return category_type;
    }

    public void setCategory_type(String category_type) {
        this.category_type = category_type;
    }

    public String getCategory_status() {
        return category_status;
    }

    public void setCategory_status(String category_status) {
        this.category_status = category_status;
    }
}
